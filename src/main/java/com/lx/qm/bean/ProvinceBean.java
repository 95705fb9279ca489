/*
 * Serializable province node that can hold schools directly or through city lists; the constructor
 * creates only the empty school list, leaving citylist and the strings null.
 */
package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceBean   implements Serializable{
    private static final long serialVersionUID = 1L;

    public String province_id;//char(36) 学校所在省份ID

    public String province_name;//varchar(50) 学校所在省份名称

    public String city_count;//int 该省份下的城市总数

    public ArrayList<SchoolBean> school;

    public ArrayList<CityListBean> citylist;

    public ProvinceBean() {

        this.school = new ArrayList<SchoolBean>();
    }

}
