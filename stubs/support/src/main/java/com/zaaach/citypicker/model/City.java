// Stand-in for CityPicker 2.x (com.zaaach.citypicker): a city the user may pick.
package com.zaaach.citypicker.model;

public class City {
    private final String name;
    public final String province;
    public final String code;

    public City(String name, String province, String code) {
        this.name = name;
        this.province = province;
        this.code = code;
    }

    public String getName() {
        return name;
    }
}
