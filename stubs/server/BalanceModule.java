// Part of the points server stand-in: sold, the 元宝 balance, its log and withdrawal to WeChat.
package server;

import java.util.List;

class BalanceModule implements Module {
    private final Store store;

    BalanceModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        switch (method) {
            case "getDbb":
                return Store.money(store.signedIn(p.need("phoneNum")).dbb);
            case "listDbbLog":
                return log(store.signedIn(p.need("phoneNum")), p.getInt("beginId", 0), p.getInt("count", 20));
            case "dbbCash":
                cash(store.signedIn(p.need("phoneNum")), p);
                return null;
            default:
                throw new UnknownMethod();
        }
    }

    /** Newest first; beginId is the bysort of the last entry shown, 0 for the first page. */
    private static List<Store.DbbLog> log(Store.Account a, int beginId, int count) {
        return Store.newestFirst(a.dbbLog, beginId, count, log -> Integer.parseInt(log.bysort), log -> true);
    }

    /** Pays cashMoney out to the account's bound WeChat; never more than the balance. */
    private void cash(Store.Account a, Params p) throws Refused {
        if (a.unionId.isEmpty() || !a.unionId.equals(p.get("unionId"))) {
            throw new Refused("请先绑定微信");
        }
        double amount;
        try {
            amount = Double.parseDouble(p.need("cashMoney"));
        } catch (NumberFormatException e) {
            throw new Refused("提现金额不正确");
        }
        if (amount <= 0) {
            throw new Refused("提现金额不正确");
        }
        if (amount > a.dbb) {
            throw new Refused("余额不足");
        }
        store.moveDbb(a, -amount, "3", "微信提现");
    }
}
