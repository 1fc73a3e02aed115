// Part of the points server stand-in: user_manage, whether an account is bound to WeChat.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

class WeChatBindingModule implements Module {
    private final Store store;

    WeChatBindingModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        if (!"isBindingUnionId".equals(method)) {
            throw new UnknownMethod();
        }
        Store.Account a = store.signedIn(p.need("phoneNum"));
        Map<String, String> binding = new LinkedHashMap<>();
        binding.put("hasUnionId", a.unionId.isEmpty() ? "0" : "1");
        binding.put("unionId", a.unionId);
        binding.put("openId", a.openId);
        return binding;
    }
}
