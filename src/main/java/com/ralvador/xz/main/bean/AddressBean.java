/*
 * Both lists are created empty in the constructor, so callers can add entries at once without null
 * checks.
 */
package com.ralvador.xz.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressBean implements Serializable{
    public List<String> provice;
    public List<List<String>> city;

    public AddressBean() {
        provice=new ArrayList<>();
        city=new ArrayList<>();
    }

}
