/*
 * Builds styled text by naming substrings of one full string and styling every place they occur. A
 * SpanGroup holds the full text and a list of finished SpanBuilders. newSpan starts the first
 * builder, each append stores the current one and starts the next, and buildSpannable pushes the
 * last one with append(null) before searching the text. For each builder's substring, applySpans
 * adds one Android span per enabled attribute over each match, and applyTo sets the result on a
 * TextView, enabling link movement when a span is clickable. ScaledImageSpan, ClickSpan and
 * UrlSpanEx are the custom spans used for icons, click handlers and links.
 */
package tap.coin.make.money.online.take.surveys.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.base.AppContext;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class SpanUtil {

    /**
     * Shared by every builder of one chain: text is what gets searched for matches, and spans
     * collects the builders in the order they were appended.
     */
    public static class SpanGroup {
        public final List<SpanBuilder> spans;
        public final CharSequence text;

        public SpanGroup(CharSequence txt) {
            // Null or empty input becomes "", so text is never null and getPlainText cannot throw.
            this.text = (TextUtils.isEmpty(txt) ? "" : txt);
            spans = new ArrayList<>();
        }

        public String getPlainText() {
            return text.toString();
        }

        /**
         * Passes null as the previous builder, so nothing is stored yet; the returned builder is
         * added only by a later append or buildSpannable.
         */
        public SpanBuilder newSpan(String txt) {
            return addSpan(null, txt);
        }

        // Stores the finished builder (if any) and starts a new one for the given text
        public SpanBuilder addSpan(SpanBuilder sb, CharSequence txt) {
            SpanBuilder builder = new SpanBuilder(txt, this);
            if (sb != null)
                spans.add(sb);
            return builder;
        }
    }

    public static SpanGroup createSpanGroup(CharSequence str) {
        return new SpanGroup(str);
    }

    /**
     * Returns 0 when the resource can't be resolved. applySpans treats textColor 0 as unset, so a
     * bad id passed through setTextColorRes leaves the text uncolored.
     */
    public static int getColorCompat(@ColorRes int colorId) {
        try {
            return ContextCompat.getColor(AppContext.getApplication(), colorId);
        } catch (Exception exception) {
            return 0;
        }
    }

    /**
     * Holds the styling for one substring. Unset values use sentinels: textColor 0; textSize,
     * linkColor and backgroundColor -1; typeface DEFAULT; alignment null. Because -1 is also
     * opaque white as an ARGB int, white cannot be chosen for linkColor or backgroundColor.
     */
    public static class SpanBuilder extends AbstractSpanBuilder<SpanBuilder> {
        public int iconResId;
        public boolean iconScaleToText;
        public int iconExtraWidth;
        /**
         * If lastMatchOnly is true it takes priority and onlyFirstMatch is ignored; with neither
         * set, every non-overlapping match is styled.
         */
        public boolean onlyFirstMatch = false;
        public boolean lastMatchOnly = false;
        public int textSize = -1;
        public Typeface typeface = Typeface.DEFAULT;
        public int textColor = 0;
        public boolean underline = false;
        public boolean link = false;
        public boolean strikethrough = false;

        public int linkColor = -1;
        public int backgroundColor = -1;
        public Layout.Alignment alignment = null;
        public View.OnClickListener clickListener;
        public View.OnClickListener urlClickListener;

        public SpanBuilder(CharSequence txt, SpanGroup group) {
            super(txt, group);
        }

        /**
         * Stores pixels, not sp, because AbsoluteSizeSpan is built with its default pixel unit.
         */
        public SpanBuilder setTextSizeSp(int sizeSp) {
            this.textSize = spToPx(sizeSp);
            return this;
        }

        public SpanBuilder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public SpanBuilder setUnderline(boolean underline) {
            this.underline = underline;
            return this;
        }

        @Override
        public SpanBuilder createSpan(SpanGroup group, SpanBuilder sb, CharSequence txt) {
            return group.addSpan(sb, txt);
        }

        public SpanBuilder setClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public SpanBuilder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public SpanBuilder setTextColorRes(@ColorRes int colorRes) {
            return setTextColor(getColorCompat(colorRes));
        }
    }

    /**
     * Converts with the app's display metrics and truncates the result; 14sp at a scale of 2.625
     * gives 36.75, which is stored as 36.
     */
    public static int spToPx(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, AppContext.getApplication().getResources().getDisplayMetrics());
        return (int) px;
    }

    /**
     * Icon span that can resize its drawable to the line's text height and centers it vertically;
     * extraWidth adds horizontal space after the icon.
     */
    public static class ScaledImageSpan extends ImageSpan {
        public boolean scaleToText = true;
        public int extraWidth;
        /**
         * Drawable bounds captured on the first getSize, so each rescale starts from the intrinsic
         * size instead of compounding.
         */
        public final Rect originalBounds = new Rect();

        public ScaledImageSpan(Drawable b) {
            super(b);
            final Drawable d = getDrawable();
            // Sets the intrinsic bounds up front, because getSize copies them into originalBounds
            // on first use.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }

        public ScaledImageSpan setScaleToText(boolean scaleToText) {
            this.scaleToText = scaleToText;
            return this;
        }

        public ScaledImageSpan setExtraWidth(int extraWidth) {
            this.extraWidth = extraWidth;
            return this;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centers the drawable on the midpoint between baseline plus ascent and baseline plus
            // descent. With y 100, ascent -30, descent 8 and a drawable 38px high, the midpoint is
            // 89 and transY is 70.
            int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
            // save/restore undoes the translate, so text drawn after the icon is not shifted.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable b = getDrawable();
            // A drawable with empty bounds leaves originalBounds empty, so the bounds are copied
            // again on the next call.
            if (originalBounds.isEmpty()) originalBounds.set(b.getBounds());
            Rect bounds = b.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
                if (scaleToText) {
                    // The scale is read from the incoming fm before fm is overwritten below.
                    // Ascent -30 and descent 8 give 38, so a 76x76 drawable scales by 0.5 to
                    // 38x38.
                    float scale = (float) (Math.abs(fm.ascent) + Math.abs(fm.descent)) / originalBounds.height();
                    b.setBounds(0, 0, (int) (originalBounds.width() * scale), (int) (originalBounds.height() * scale));
                    bounds = b.getBounds();
                }
                // The new metrics split the icon height around the baseline, offset by a quarter
                // of the paint's line height. A 38px icon with a 40px line gives ascent -29 and
                // descent 9, and top and bottom copy these so the line makes room for the icon.
                int textLineHeight = textFm.bottom - textFm.top;
                int bh = bounds.bottom - bounds.top;
                int topDiff0 = bh / 2 - textLineHeight / 4;
                int descentDiff0 = bh / 2 + textLineHeight / 4;
                fm.ascent = -descentDiff0;
                fm.top = fm.ascent;
                fm.descent = topDiff0;
                fm.bottom = topDiff0;
            }
            // The reported width is the scaled right edge plus extraWidth; when fm is null, the
            // bounds from the last scaling are used.
            return bounds.right + extraWidth;
        }
    }

    /**
     * Clickable span that forwards taps to a View listener and draws with an explicit, fallback or
     * theme link color.
     */
    public static class ClickSpan extends ClickableSpan {
        public View.OnClickListener clickListener;
        public boolean underline;
        public int color = -1;
        public int fallbackColor = -1;

        public ClickSpan(View.OnClickListener listener) {
            this.clickListener = listener;
        }

        public ClickSpan setUnderline(boolean underline) {
            this.underline = underline;
            return this;
        }

        public ClickSpan setFallbackColor(int color) {
            this.fallbackColor = color;
            return this;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // The listener runs before the click is tracked, and the click is tracked even when
            // the listener is null.
            if (clickListener != null) {
                clickListener.onClick(view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(underline);
            int color0 = this.color;
            // A color of -1 means unset, so fallbackColor is used next and then ds.linkColor.
            // applySpans sets fallbackColor to the span's textColor, or to -1 when that is 0,
            // which leaves the link color in effect.
            if (color0 == -1) {
                color0 = fallbackColor == -1 ? ds.linkColor : fallbackColor;
            }
            ds.setColor(color0);
        }
    }

    /**
     * Base of the fluent chain; T is the concrete builder type, so append can return it without a
     * cast at the call site.
     */
    public abstract static class AbstractSpanBuilder<T> {
        public final SpanGroup group;
        public final CharSequence text;

        public AbstractSpanBuilder(CharSequence txt, SpanGroup group) {
            this.group = group;
            this.text = txt;
        }

        public abstract T createSpan(SpanGroup group, T sb, CharSequence txt);

        /**
         * Stores this builder in the group and returns a fresh one for txt; the unchecked cast
         * relies on T being the subclass itself.
         */
        public T append(String txt) {
            return createSpan(group, (T) this, txt);
        }

        /**
         * Adds one span per enabled attribute over [startIndex, startIndex + str.length()), all
         * EXCLUSIVE_EXCLUSIVE so text typed at either edge does not inherit them. It reads only
         * the span argument, not this builder's fields. Nothing is added for a negative index, a
         * null spannable or span, or an empty str.
         */
        public final void applySpans(SpannableStringBuilder spannable, String str,
                                @NonNull SpanBuilder span, int startIndex) {
            if (startIndex > -1
                    && spannable != null
                    && span != null
                    && !TextUtils.isEmpty(str)
                    && str.length() + startIndex > 0) {
                if (span.textColor != 0)
                    spannable.setSpan(new ForegroundColorSpan(span.textColor),
                            startIndex,
                            str.length() + startIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only the style bits of the typeface (bold, italic) carry over, because StyleSpan
                // does not keep the font family.
                if (span.typeface != Typeface.DEFAULT)
                    spannable.setSpan(new StyleSpan(span.typeface.getStyle()),
                            startIndex,
                            str.length() + startIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (span.textSize != -1)
                    spannable.setSpan(new AbsoluteSizeSpan(span.textSize),
                            startIndex,
                            str.length() + startIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (span.underline)
                    spannable.setSpan(new UnderlineSpan(),
                            startIndex,
                            str.length() + startIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (span.strikethrough)
                    spannable.setSpan(new StrikethroughSpan(),
                        startIndex,
                        str.length() + startIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (span.link) {
                    // The matched text itself is used as the URL.
                    spannable.setSpan(new UrlSpanEx(str, span.linkColor, span.urlClickListener),
                            startIndex,
                            str.length() + startIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (span.backgroundColor != -1)
                    spannable.setSpan(new BackgroundColorSpan(span.backgroundColor),
                            startIndex,
                            str.length() + startIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (span.alignment != null)
                    spannable.setSpan(new AlignmentSpan.Standard(span.alignment),
                            startIndex,
                            str.length() + startIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (span.clickListener != null) {
                    spannable.setSpan(new ClickSpan(span.clickListener)
                                    .setFallbackColor(span.textColor != 0 ? span.textColor : -1)
                                    .setUnderline(span.underline),
                            startIndex,
                            str.length() + startIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The icon replaces the matched characters on screen. EXCLUSIVE_INCLUSIVE means
                // text inserted right after the match joins the icon span. A resource that fails
                // to load is printed and only the icon is skipped.
                if (span.iconResId != 0) {
                    try {
                        ScaledImageSpan imageSpan = new ScaledImageSpan(AppContext.getApplication().getResources().getDrawable(span.iconResId)).setScaleToText(span.iconScaleToText).setExtraWidth(span.iconExtraWidth);
                        spannable.setSpan(imageSpan, startIndex, str.length() + startIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Null or empty text yields "", which buildSpannable skips.
         */
        public String getText() {
            return TextUtils.isEmpty(text) ? "" : text.toString();
        }

        /**
         * Builds the spannable from the group's full text. Call it once per chain: each call
         * appends this builder to group.spans again, so a second call styles its matches twice.
         */
        public SpannableStringBuilder buildSpannable(int defaultTextColor) {
            //ensure last append
            append(null);
            SpannableStringBuilder spannable = new SpannableStringBuilder(group.text);
            // The base color is skipped when it is -1, which includes an opaque white text color
            // passed in by applyTo.
            if (defaultTextColor != -1) {
                spannable.setSpan(new ForegroundColorSpan(defaultTextColor),
                        0,
                        group.text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置基础颜色
            }
            // Empty text returns before any matching, carrying at most the base color.
            if (TextUtils.isEmpty(group.text)) {
                return spannable;
            }
            int endIndex = group.text.length();
            String plainText = group.getPlainText();
            for (SpanBuilder span : group.spans) {
                if (TextUtils.isEmpty(span.getText())) continue;
                int startIndex;
                // lastMatchOnly styles only the final occurrence found by lastIndexOf.
                if (span.lastMatchOnly) {
                    startIndex = plainText.lastIndexOf(span.getText());
                    if (startIndex < endIndex && startIndex >= 0) {
                        applySpans(spannable, span.getText(), span, startIndex);
                    }
                } else {
                    // Otherwise each search resumes after the previous match, so matches never
                    // overlap. For text "a-b-a" and span "a", the indexes are 0 and 4; the next
                    // search returns -1 and the loop ends.
                    startIndex = plainText.indexOf(span.getText());
                    if (startIndex >= 0) {
                        while (startIndex < endIndex && startIndex >= 0) {
                            applySpans(spannable, span.getText(), span, startIndex);
                            if (span.onlyFirstMatch) {
                                break;
                            } else {
                                startIndex = plainText.indexOf(span.getText(), startIndex + span.getText().length());
                            }
                        }
                    }
                }
            }
            return spannable;
        }

        /**
         * Uses the view's current color as the base, so unstyled parts keep it.
         */
        public void applyTo(TextView textView) {
            if (textView == null) {
                return;
            }
            textView.setText(buildSpannable(textView.getCurrentTextColor()));
            if (group != null && group.spans != null) {
                for (SpanBuilder span : group.spans) {
                    // ClickableSpan and URLSpan receive taps only with LinkMovementMethod, which
                    // is set once any builder has a click listener or the link flag.
                    if (span.clickListener == null && !span.link) continue;
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    /**
     * URLSpan whose tap goes to an optional listener and which draws without an underline, in its
     * own color when that is not -1.
     */
    public static class UrlSpanEx extends URLSpan {
        public int color = -1;
        private View.OnClickListener mOnClickListener;

        public UrlSpanEx(String url) {
            super(url);
        }

        public UrlSpanEx(String url, int color) {
            super(url);
            this.color = color;
        }

        public UrlSpanEx(String url, int color, View.OnClickListener l) {
            super(url);
            this.color = color;
            this.mOnClickListener = l;
        }

        public UrlSpanEx(Parcel src) {
            super(src);
        }

        public UrlSpanEx(Parcel src, int color) {
            super(src);
            this.color = color;
        }

        public View.OnClickListener getOnClickListener() {
            return mOnClickListener;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // A listener replaces the default action; without one, URLSpan.onClick opens the URL
            // through a view intent.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(view);
            } else {
                super.onClick(view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        public void setOnClickListener(View.OnClickListener mOnClickListener) {
            this.mOnClickListener = mOnClickListener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the link color and underline; the color is then overridden when set,
            // and the underline is always turned off.
            super.updateDrawState(ds);
            if (color != -1) {
                ds.setColor(color);
            }
            ds.setUnderlineText(false);
        }
    }
}
