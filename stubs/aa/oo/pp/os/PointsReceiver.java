// Stand-in for the Youmi ad SDK's points receiver: nothing is ever earned, so a broadcast
// reaches neither a() nor c().
package aa.oo.pp.os;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PointsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    protected abstract void a(Context context, EarnPointsOrderList list);

    protected abstract void c(Context context);
}
