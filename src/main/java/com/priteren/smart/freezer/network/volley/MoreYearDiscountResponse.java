/*
 * Multi-year discount reply: result is a list of entries, each with a discount switch and a table
 * of rates keyed first by service type and then by number of years.
 */
package com.priteren.smart.freezer.network.volley;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 多年缴费折扣：discountList 按服务类型（0/3/4/8）给出 2、3、5 年的折扣
 */
public class MoreYearDiscountResponse extends BaseResponseModel<List<MoreYearDiscountResponse.ResultBean>> {

    public static class ResultBean implements Serializable {

        public boolean discountStatus;

        public DiscountListBean discountList;

        public boolean isDiscountStatus() {
            return discountStatus;
        }

        public DiscountListBean getDiscountList() {
            return discountList;
        }

        public static class DiscountListBean implements Serializable {

            /**
             * SerializedName maps the numeric JSON keys onto fields, since a Java name cannot
             * start with a digit; a key missing from the JSON leaves its field null.
             */
            @SerializedName("0")
            public _$0Bean _$0;

            @SerializedName("3")
            public _$3Bean _$3;

            @SerializedName("4")
            public _$4Bean _$4;

            @SerializedName("8")
            public _$8Bean _$8;

            public _$0Bean get_$0() {
                return _$0;
            }

            public _$3Bean get_$3() {
                return _$3;
            }

            public _$4Bean get_$4() {
                return _$4;
            }

            public _$8Bean get_$8() {
                return _$8;
            }

            public static class _$0Bean implements Serializable {

                /**
                 * The year keys "2", "3" and "5" are mapped the same way; a year missing from the
                 * JSON reads as 0.0.
                 */
                @SerializedName("2")
                public double _$2;

                @SerializedName("3")
                public double _$3;

                @SerializedName("5")
                public double _$5;

                public double get_$2() {
                    return _$2;
                }

                public double get_$3() {
                    return _$3;
                }

                public double get_$5() {
                    return _$5;
                }
            }

            /**
             * The three subclasses add nothing and share the year fields, so the rates of each
             * service type are read through the same getters.
             */
            public static class _$3Bean extends _$0Bean {
            }

            public static class _$4Bean extends _$0Bean {
            }

            public static class _$8Bean extends _$0Bean {
            }
        }
    }
}
