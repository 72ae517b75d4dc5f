/*
 * Carries a unit id through the Ad type; the id is fixed at construction.
 */
package ads2;

import fenreria.base.Ad;

public class UnitIdHolder implements Ad {
    public final String unitId;

    public UnitIdHolder(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
