// Part of the stand-in for the mall's API server (see MallServer): the member's delivery
// addresses, kept on the member in the state as "Addresses" (the app's AddressResult.Address:
// Id, Receiver, Cellphone, ProvinceCode, CityCode, DistrictCode, Town, Address, Zipcode, IdNo,
// Register, RegisterIdNo, IsDefault; the region codes are zoneCodes of the app's cities.db).
package mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AddressApi {
    private AddressApi() {
    }

    static void register(MallServer m) {
        m.route("Member/Addresses", AddressApi::addresses);
        m.route("Member/NewAddress", AddressApi::newAddress);
        m.route("Member/UpdateAddress", AddressApi::updateAddress);
        m.route("Member/DeleteAddress", AddressApi::deleteAddress);
    }

    /** userId -> {"TotalNumOfRecords","Results":[Address]}. */
    static Object addresses(Req r) {
        return MallServer.ok(MallServer.results(addresses(r.needMember())));
    }

    /** The address fields (see fill), userId -> the new address. */
    static Object newAddress(Req r) {
        JsonObject member = r.needMember();
        JsonObject a = new JsonObject();
        a.addProperty("Id", Long.parseLong(r.mall.newId()));
        fill(r, member, a);
        addresses(member).add(a);
        return MallServer.ok(a);
    }

    /** id and the address fields (see fill), userId -> the changed address. */
    static Object updateAddress(Req r) {
        JsonObject member = r.needMember();
        JsonObject a = address(r, member);
        fill(r, member, a);
        return MallServer.ok(a);
    }

    /** id, userId: removes that address. */
    static Object deleteAddress(Req r) {
        JsonObject member = r.needMember();
        addresses(member).remove(address(r, member));
        return MallServer.ok(true);
    }

    /**
     * receiver, cellphone, provinceCode, cityCode, districtCode, town, address, zipcode, idNo,
     * register, registerIdNo, isDefault. Receiver, cellphone, province and address are required;
     * a new default takes the mark from the others.
     */
    private static void fill(Req r, JsonObject member, JsonObject a) {
        for (String k : new String[] {"receiver", "cellphone", "provinceCode", "address"}) {
            if (r.str(k).trim().isEmpty()) {
                throw new MallServer.Fail(40601, "收货地址信息不完整");
            }
        }
        String[][] fields = {{"Receiver", "receiver"}, {"Cellphone", "cellphone"}, {"ProvinceCode", "provinceCode"},
                {"CityCode", "cityCode"}, {"DistrictCode", "districtCode"}, {"Town", "town"}, {"Address", "address"},
                {"Zipcode", "zipcode"}, {"IdNo", "idNo"}, {"Register", "register"}, {"RegisterIdNo", "registerIdNo"}};
        for (String[] f : fields) {
            a.addProperty(f[0], r.str(f[1]));
        }
        boolean isDefault = r.bool("isDefault", false);
        if (isDefault) {
            for (JsonElement e : addresses(member)) {
                e.getAsJsonObject().addProperty("IsDefault", false);
            }
        }
        a.addProperty("IsDefault", isDefault);
    }

    private static JsonArray addresses(JsonObject member) {
        if (!member.has("Addresses")) {
            member.add("Addresses", new JsonArray());
        }
        return member.getAsJsonArray("Addresses");
    }

    /** The member's address the id parameter names, or a Fail. */
    private static JsonObject address(Req r, JsonObject member) {
        JsonObject a = MallServer.find(addresses(member), "Id", String.valueOf(r.lng("id", -1)));
        if (a == null) {
            throw new MallServer.Fail(40602, "收货地址不存在");
        }
        return a;
    }
}
