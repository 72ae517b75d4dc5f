/*
 * Renders each answer string in one of two row styles chosen by showLetters, and restyles the rows
 * after an answer using the shared answered, correctIndex and selectedIndex state. setState stores
 * that state and triggers a full rebind, so every visible row runs convert again. In the lettered
 * style each row is first reset to neutral colors and enabled, and then, once answered, disabled
 * and painted wrong or correct. In the plain style only an image level marks the selected option.
 */
package ui.option;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import tap.play.game.earn.rewards.R;

/**
 * Binds answer options to the option layout and marks the correct and the selected option.
 */
public class LetterOptionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public final boolean showLetters;
    /**
     * Stays false until setState passes true, so rows draw unanswered and lettered rows stay
     * clickable.
     */
    public boolean answered;
    public int correctIndex;
    public int selectedIndex;

    public LetterOptionAdapter(boolean showLetters, List<String> data) {
        super(R.layout.tapgame_cell_options, data);
        this.showLetters = showLetters;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        if (showLetters) {

            // The index comes from getItemPosition(item), and the letter and the answer checks are keyed on it.
            int index = getItemPosition(item);
            // Every bind resets the row to its unanswered look first, because recycled views keep
            // the styling left by an earlier bind.
            helper.setVisible(R.id.tapcoinfuture_id_content, true)
                    .setGone(R.id.tapcoinfuture_id_outline, true).setText(R.id.tapcoinfuture_id_option_content, item)
                    .getView(R.id.tapcoinfuture_id_content).setBackgroundResource(R.drawable.box_option_unselected);
            helper.setTextColor(R.id.tapcoinfuture_id_option_content,getContext().getResources().getColor(R.color.text_primary_dark));
            helper.setText(R.id.tapcoinfuture_id_option_letter, indexToLetter(index));
            helper.setTextColor(R.id.tapcoinfuture_id_option_letter,getContext().getResources().getColor(R.color.text_primary_dark));
            helper.setGone(R.id.tapcoinfuture_id_right, true).setGone(R.id.tapcoinfuture_id_wrong, true).itemView.setEnabled(true);

            if (answered) {
                helper.itemView.setEnabled(false);
                // A selected option is marked wrong only when it is not the correct one.
                if (index == selectedIndex && correctIndex != selectedIndex) {

                    helper.getView(R.id.tapcoinfuture_id_content).setBackgroundResource(R.drawable.box_option_wrong);
                    helper.getView(R.id.tapcoinfuture_id_right).setVisibility(View.GONE);
                    helper.getView(R.id.tapcoinfuture_id_wrong).setVisibility(View.VISIBLE);

                    helper.setTextColor(R.id.tapcoinfuture_id_option_content, getContext().getResources().getColor(R.color.text_primary));
                    helper.setTextColor(R.id.tapcoinfuture_id_option_letter, getContext().getResources().getColor(R.color.text_primary));

                }

                // Runs after the wrong branch, so a correct row ends green whether or not it was
                // picked; when selectedIndex equals correctIndex, only this branch touches that
                // row.
                if (index == correctIndex) {

                    helper.getView(R.id.tapcoinfuture_id_content).setBackgroundResource(R.drawable.box_option_correct);

                    helper.setTextColor(R.id.tapcoinfuture_id_option_content, getContext().getResources().getColor(R.color.green));
                    helper.setTextColor(R.id.tapcoinfuture_id_option_letter, getContext().getResources().getColor(R.color.green));


                    helper.getView(R.id.tapcoinfuture_id_right).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tapcoinfuture_id_wrong).setVisibility(View.GONE);

                }
            }
        } else {

            // The plain style hides the lettered container and shows only the outlined text, with
            // no correct or wrong marking.
            helper.setGone(R.id.tapcoinfuture_id_content, true)
                    .setVisible(R.id.tapcoinfuture_id_outline, true)
                    .setText(R.id.tapcoinfuture_id_option, item);

            ((ImageView) helper.getView(R.id.tapcoinfuture_id_image)).setImageLevel(0);

            // Only the selected row moves to image level 1 once answered; every other row keeps
            // the level 0 set just above, which also clears recycled rows.
            if (answered && getItemPosition(item) == selectedIndex) {
                ((ImageView) helper.getView(R.id.tapcoinfuture_id_image)).setImageLevel(1);
            }
        }
    }

    /**
     * Maps 0 to 9 onto A to J; any other index, negatives and 10 or more included, gives K. For
     * example, 12 and -1 both yield "K".
     */
    public final String indexToLetter(int index){
        if(index==0){
            return "A";
        }
        else if(index==1){
            return "B";
        }
        else if(index==2){
            return "C";
        }
        else if(index==3){
            return "D";
        }
        else if(index==4){
            return "E";
        }
        else if(index==5){
            return "F";
        }
        else if(index==6){
            return "G";
        }
        else if(index==7){
            return "H";
        }
        else if(index==8){
            return "I";
        }
        else if(index==9){
            return "J";
        }
        else{
            return "K";
        }
    }

    /**
     * All three values are stored before notifyDataSetChanged, so the rebind reads them together;
     * passing answered false restores the unanswered look.
     */
    public void setState(boolean answered, int correctIndex, int selectedIndex) {
        this.answered = answered;
        this.correctIndex = correctIndex;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

}
