package sdk;

import fenreria.base.Ad;

/**
 * An ad known by its unit id, handed to the listeners of formats without an ad object of their
 * own.
 */
public class AdPlacement implements Ad {
    public final String unitId;

    public AdPlacement(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
