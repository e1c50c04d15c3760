/*
 * Plain mutable holder for one area row. Its name and description are both null until their
 * setters are called.
 */
package cn.aldevia.homerun.model;

/**
 * A row of the area (zone) list: its name and description.
 */
public class AreaInfo {
    private String mAreaName;
    private String mAreaDescription;

    public String getAreaName() {
        return mAreaName;
    }

    public void setAreaName(String areaName) {
        mAreaName = areaName;
    }

    public String getAreaDescription() {
        return mAreaDescription;
    }

    public void setAreaDescription(String areaDescription) {
        mAreaDescription = areaDescription;
    }
}
