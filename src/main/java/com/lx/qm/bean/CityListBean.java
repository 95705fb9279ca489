/*
 * Serializable holder for one city's id, name, school count and school list; without a constructor
 * every field starts null.
 */
package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CityListBean   implements Serializable{
    private static final long serialVersionUID = 1L;

    public String city_id;//char(36) 学校所在城市ID
    public String city_name;//varchar(50) 学校所在城市名称
    public String school_count;//int 该城市的学校总数

    public ArrayList<SchoolBean> school;

}
