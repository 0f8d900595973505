package com.dordeza.model_user_info.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * The area list the user server answers: result.provinces, each with its cities. The picker shows
 * a province by getPickerViewText() and a city by its name.
 */
public class CityBean {

    public int ret;
    public String msg;
    public ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        public List<ProvincesBean> provinces;

        public List<ProvincesBean> getProvinces() {
            return provinces;
        }

        public static class ProvincesBean implements IPickerViewData {
            public String name;
            public List<CitiesBean> cities;

            public List<CitiesBean> getCities() {
                return cities;
            }

            @Override
            public String getPickerViewText() {
                return name;
            }

            public static class CitiesBean {
                public String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
