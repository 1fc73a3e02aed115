// Part of the points server stand-in: address_manage, each user's delivery addresses.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AddressModule implements Module {
    private final Store store;

    AddressModule(Store store) {
        this.store = store;
    }

    @Override
    public Object call(String method, Params p) throws Refused {
        switch (method) {
            case "list": {
                Store.Account a = store.signedIn(p.need("phoneNum"));
                List<Store.Address> list = new ArrayList<>(a.addresses);
                Collections.reverse(list);
                return list;
            }
            case "add": {
                Store.Account a = store.signedIn(p.need("phoneNum"));
                Store.Address address = new Store.Address();
                fill(address, p);
                address.id = store.nextId();
                a.addresses.add(address);
                return address.id;
            }
            case "edit":
                fill(find(store.signedIn(p.need("phoneNum")), p.need("id")), p);
                return null;
            case "delete": {
                Store.Account a = store.signedIn(p.need("phoneNum"));
                a.addresses.remove(find(a, p.need("id")));
                return null;
            }
            default:
                throw new UnknownMethod();
        }
    }

    private static Store.Address find(Store.Account a, String id) throws Refused {
        for (Store.Address address : a.addresses) {
            if (address.id.equals(id)) {
                return address;
            }
        }
        throw new Refused("地址不存在");
    }

    private static void fill(Store.Address address, Params p) throws Refused {
        String name = p.need("recvPersonName");
        String phone = p.need("recvPhoneNum");
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new Refused("手机号格式不正确");
        }
        address.recvAddress = p.need("recvAddress");
        address.recvPersonName = name;
        address.recvPhoneNum = phone;
    }
}
