package tap.coin.make.money.online.take.surveys.ui.offerwalldetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The entry every offer link starts (home list, missions, pushes, installs, the float window,
 * shortcuts, {@code xblocal://offer_detail}): hands its extras (offer id, placement, position,
 * source page, item data, notification ids) on to the offer detail screen and closes.
 */
public class OfferWallRouteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent detail = new Intent(this, OfferWallDetailActivity1.class);
        if (getIntent().getExtras() != null)
            detail.putExtras(getIntent().getExtras());
        startActivity(detail);
        finish();
    }
}
