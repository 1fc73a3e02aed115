// Stand-in for the Youmi ad SDK's list of points orders (only the ad service would fill one).
package aa.oo.pp.os;

import java.util.ArrayList;

public abstract class EarnPointsOrderList extends ArrayList<EarnPointsOrderInfo> {

    public abstract String getCurrencyName();
}
