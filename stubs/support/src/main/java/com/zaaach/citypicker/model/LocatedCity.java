// Stand-in for CityPicker 2.x (com.zaaach.citypicker): the city the device is in, offered first.
package com.zaaach.citypicker.model;

public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}
