// Stand-in for the Youmi ad SDK's points order.
package aa.oo.pp.os;

public interface EarnPointsOrderInfo {

    int getPoints();

    String getMessage();

    String getCustomUserID();

    int getStatus();
}
