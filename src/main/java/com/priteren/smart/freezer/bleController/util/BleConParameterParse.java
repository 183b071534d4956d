/*
 * Turns raw Bluetooth controller readings into display models for a cold-storage controller. The
 * readings arrive as a map from integer parameter key to Double, and parameter descriptors supply
 * the label, type, key, scale and bit names that say how each raw value is read. A fixed local
 * descriptor table can be used instead of a fetched one, and three filter methods pick descriptors
 * by label for the common, quick-set and night energy-saving screens. The getParamVo methods fill
 * a ColdStorageParamVo, splitting relay and alarm words into named bits and deriving on and off
 * temperatures from set point plus backlash where needed. The getNewParamList methods write
 * decoded values back into the descriptors, and the getTemperatureUnit methods read the
 * Celsius/Fahrenheit flag; the class keeps no state of its own between calls.
 */
package com.priteren.smart.freezer.bleController.util;

import android.text.TextUtils;

import com.priteren.smart.freezer.bean.ColdStorageParamVo;
import com.priteren.smart.freezer.bleController.model.BleControllerDevice;
import com.priteren.smart.freezer.bleController.model.QuickSetBean;
import com.priteren.smart.freezer.network.volley.GroupParamModel;
import com.priteren.smart.freezer.unit.model.ApiDeviceParamVo;
import com.priteren.smart.freezer.unit.model.ApiDeviceTypeParamVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 处理各个蓝牙参数
 */
public class BleConParameterParse {
    /**
     * Builds a fixed descriptor table without server data: readings at keys 0x0100 to 0x0108,
     * user-settable temperatures and defrost timing at 0x010B to 0x010E, three bit words at 0x0302
     * to 0x0304 and one enum at 0x0400. The keys fall into the same ranges that getNewParamList
     * decodes: INT below 0x0300, BIT from 0x0300 and ENUM from 0x0400. A new list and new objects
     * are built on every call, so a caller may change the entries freely.
     */
    public static List<ApiDeviceTypeParamVo> getLocalParams() {
        List<ApiDeviceTypeParamVo> apiDeviceParamVoList_all = new ArrayList<>();
        // The variable is typed as the base class, but every object created in this method is an
        // ApiDeviceTypeParamVo, so each cast back before adding succeeds.
        ApiDeviceParamVo apiDeviceParamVo = new ApiDeviceTypeParamVo();
        apiDeviceParamVo.setType("INT");
        apiDeviceParamVo.setKey(0x0100);
        apiDeviceParamVo.setLabel("库温");
        apiDeviceParamVo.setUnit("℃");
        apiDeviceParamVoList_all.add((ApiDeviceTypeParamVo) apiDeviceParamVo);

        apiDeviceParamVo = new ApiDeviceTypeParamVo();
        apiDeviceParamVo.setType("INT");
        apiDeviceParamVo.setKey(0x101);
        apiDeviceParamVo.setLabel("化霜温度");
        apiDeviceParamVo.setUnit("℃");
        apiDeviceParamVoList_all.add((ApiDeviceTypeParamVo) apiDeviceParamVo);

        apiDeviceParamVo = new ApiDeviceTypeParamVo();
        apiDeviceParamVo.setType("INT");
        apiDeviceParamVo.setKey(0x104);
        apiDeviceParamVo.setLabel("三相平均电流");
        apiDeviceParamVo.setUnit("A");
        apiDeviceParamVoList_all.add((ApiDeviceTypeParamVo) apiDeviceParamVo);

        apiDeviceParamVo = new ApiDeviceTypeParamVo();
        apiDeviceParamVo.setType("INT");
        apiDeviceParamVo.setKey(0x108);
        apiDeviceParamVo.setLabel("门开关次数");
        apiDeviceParamVo.setUnit("A");
        apiDeviceParamVoList_all.add((ApiDeviceTypeParamVo) apiDeviceParamVo);

        apiDeviceParamVo = new ApiDeviceTypeParamVo();
        apiDeviceParamVo.setType("INT");
        // Only the four entries from 0x010B onward are flagged for user display and setting; the
        // readings above leave both flags at the class defaults.
        apiDeviceParamVo.setUserShow(true);
        apiDeviceParamVo.setUserSet(true);
        apiDeviceParamVo.setKey(0x010B);
        apiDeviceParamVo.setLabel("设定温度");
        apiDeviceParamVo.setUnit("℃");
        apiDeviceParamVoList_all.add((ApiDeviceTypeParamVo) apiDeviceParamVo);

        apiDeviceParamVo = new ApiDeviceTypeParamVo();
        apiDeviceParamVo.setType("INT");
        apiDeviceParamVo.setUserShow(true);
        apiDeviceParamVo.setUserSet(true);
        apiDeviceParamVo.setKey(0x010C);
        apiDeviceParamVo.setLabel("制冷回差");
        apiDeviceParamVo.setUnit("℃");
        apiDeviceParamVoList_all.add((ApiDeviceTypeParamVo) apiDeviceParamVo);

        apiDeviceParamVo = new ApiDeviceTypeParamVo();
        apiDeviceParamVo.setType("INT");
        apiDeviceParamVo.setUserShow(true);
        apiDeviceParamVo.setUserSet(true);
        apiDeviceParamVo.setKey(0x010D);
        apiDeviceParamVo.setLabel("化霜周期");
        apiDeviceParamVo.setUnit("小时");
        apiDeviceParamVoList_all.add((ApiDeviceTypeParamVo) apiDeviceParamVo);

        apiDeviceParamVo = new ApiDeviceTypeParamVo();
        apiDeviceParamVo.setType("INT");
        apiDeviceParamVo.setUserShow(true);
        apiDeviceParamVo.setUserSet(true);
        apiDeviceParamVo.setKey(0x010E);
        apiDeviceParamVo.setLabel("化霜时间");
        apiDeviceParamVo.setUnit("分钟");
        apiDeviceParamVoList_all.add((ApiDeviceTypeParamVo) apiDeviceParamVo);


        // Array position is the bit index in the relay word, lowest bit first: the compressor
        // relay is bit 0, defrost bit 1 and fan bit 2. The getParamVo methods find these bits by
        // comparing names, so the names must stay exactly as written.
        String[] names = {"压缩机继电器", "化霜继电器", "风机继电器", "辅助输出1继电器", "辅助输出2继电器"};
        ApiDeviceParamVo apiDeviceParamVo1 = new ApiDeviceTypeParamVo();
        apiDeviceParamVo1.setUserShow(false);
        apiDeviceParamVo1.setUserSet(false);
        apiDeviceParamVo1.setType("BIT");
        apiDeviceParamVo1.setKey(0x0302);
        apiDeviceParamVo1.setLabel("继电器输出状态");
        // setNames holds the labels for the bits, not their state; the state is decoded later from
        // the raw word.
        apiDeviceParamVo1.setNames(names);
        apiDeviceParamVoList_all.add((ApiDeviceTypeParamVo) apiDeviceParamVo1);


        // Sixteen names, one per bit of a 16-bit alarm word, lowest bit first. The bit loops read
        // one character per name from a string padded to 16 digits, so a longer list would run
        // past the string for small values.
        String[] names_warn = {"库温探头短路", "库温探头断路", "化霜探头短路", "化霜探头断路", "高温报警", "低温报警", "门开关报警", "人在冷库报警", "外部报警",
                "压力保护报警", "HACCP普通报警", "HACCP紧急报警", "备用传感器故障", "机组维护", "电流过高报警", "显板和主板通讯故障"};
        ApiDeviceParamVo apiDeviceParamVo2 = new ApiDeviceTypeParamVo();
        apiDeviceParamVo2.setUserShow(false);
        apiDeviceParamVo2.setUserSet(false);
        apiDeviceParamVo2.setType("BIT");
        apiDeviceParamVo2.setKey(0x0303);
        apiDeviceParamVo2.setLabel("报警1状态");
        apiDeviceParamVo2.setNames(names_warn);
        apiDeviceParamVoList_all.add((ApiDeviceTypeParamVo) apiDeviceParamVo2);


        String[] names_warn2 = {"参数存储错误报警"};
        ApiDeviceParamVo apiDeviceParamVo3 = new ApiDeviceTypeParamVo();
        apiDeviceParamVo3.setUserShow(false);
        apiDeviceParamVo3.setUserSet(false);
        apiDeviceParamVo3.setType("BIT");
        apiDeviceParamVo3.setKey(0x0304);
        apiDeviceParamVo3.setLabel("报警2状态");
        apiDeviceParamVo3.setNames(names_warn2);
        apiDeviceParamVoList_all.add((ApiDeviceTypeParamVo) apiDeviceParamVo3);

        // The enum options keep their number prefix inside the text; nothing in this class splits
        // or parses them.
        String[] names_buzzer = {"1:否","2:是"};
        ApiDeviceParamVo apiDeviceParamVo4 = new ApiDeviceTypeParamVo();
        apiDeviceParamVo4.setUserShow(true);
        apiDeviceParamVo4.setUserSet(true);
        apiDeviceParamVo4.setType("ENUM");
        apiDeviceParamVo4.setKey(0x0400);
        apiDeviceParamVo4.setLabel("报警时蜂鸣器是否鸣叫");
        apiDeviceParamVo4.setOptions(names_buzzer);
        apiDeviceParamVoList_all.add((ApiDeviceTypeParamVo) apiDeviceParamVo4);

        return apiDeviceParamVoList_all;
    }

    /**
     * Keeps descriptors that are marked set and user-settable, whose type is not the text NULL,
     * and whose label is one of seven temperature and defrost labels. Input order is kept, and the
     * same objects are added, not copies.
     */
    public static List<ApiDeviceTypeParamVo> getCommonParamList(List<ApiDeviceTypeParamVo> listEntityInsteads) {
        List<ApiDeviceTypeParamVo> listEntity = new ArrayList<>();
        for (int i = 0; i < listEntityInsteads.size(); i++) {
            ApiDeviceTypeParamVo apiDeviceParamVo = listEntityInsteads.get(i);
            // getType() is called before any label check, so every descriptor in the input needs a
            // non-null type.
            if (apiDeviceParamVo.isSet() && apiDeviceParamVo.isUserSet() && !apiDeviceParamVo.getType().equals("NULL")) {
                String label = apiDeviceParamVo.getLabel();
                if (!TextUtils.isEmpty(label)) {
                    // Matching is exact string equality on the Chinese label, so a label with
                    // extra spaces or another language is left out.
                    if (label.equals("开机温度") || label.equals("停机温度") || label.equals("设定温度") || label.equals("制冷回差")
                            || label.equals("化霜周期") || label.equals("化霜时间") || label.equals("化霜终止温度")) {
                        listEntity.add(apiDeviceParamVo);
                    }
                }
            }
        }
        return listEntity;
    }


    /**
     * Unlike the common list, this makes no isSet or isUserSet check: any non-NULL descriptor
     * whose label is one of the five night energy-saving start, end and offset labels is kept.
     */
    public static List<ApiDeviceTypeParamVo> getSaveEnergyParamList(List<ApiDeviceTypeParamVo> listEntityInsteads) {
        List<ApiDeviceTypeParamVo> listEntity = new ArrayList<>();
        for (int i = 0; i < listEntityInsteads.size(); i++) {
            ApiDeviceTypeParamVo apiSaveEnergyParamVo = listEntityInsteads.get(i);
            if (!apiSaveEnergyParamVo.getType().equals("NULL")) {
                String label = apiSaveEnergyParamVo.getLabel();
                if (!TextUtils.isEmpty(label)) {
                    if (label.equals("夜晚节能模式开始小时") || label.equals("夜晚节能模式开始分钟") || label.equals("夜晚节能模式结束小时")
                            || label.equals("夜晚节能模式结束分钟") || label.equals("夜晚节能模式设定点变化值")) {
                        listEntity.add(apiSaveEnergyParamVo);
                    }
                }
            }
        }
        return listEntity;
    }

    /**
     * Puts matching descriptors into the four quick-set slots by label. A slot whose label never
     * appears stays as a new QuickSetBean leaves it, and when two descriptors share a label the
     * later one wins because each match overwrites the slot.
     */
    public static QuickSetBean getQuickParamList(List<ApiDeviceTypeParamVo> listEntityInsteads) {
        QuickSetBean quickSetBean = new QuickSetBean();
        for (int i = 0; i < listEntityInsteads.size(); i++) {
            ApiDeviceTypeParamVo apiQuickSetParamVo = listEntityInsteads.get(i);
            if (apiQuickSetParamVo.isSet() && apiQuickSetParamVo.isUserSet() && !apiQuickSetParamVo.getType().equals("NULL")) {
                String label = apiQuickSetParamVo.getLabel();
                if (!TextUtils.isEmpty(label)) {
                    if (label.equals("开机温度")) {
                        quickSetBean.setOnTemper(apiQuickSetParamVo);
                    } else if (label.equals("停机温度")) {
                        quickSetBean.setOffTemper(apiQuickSetParamVo);
                    } else if (label.equals("设定温度")) {
                        quickSetBean.setSetTemper(apiQuickSetParamVo);
                    } else if (label.equals("制冷回差")) {
                        quickSetBean.setBackLash(apiQuickSetParamVo);
                    }
                }
            }
        }
        return quickSetBean;
    }


    /**
     * Builds a display model from raw values, with no division by scale. Every descriptor must
     * have a Double value in the map and a non-null label, because value.intValue() and
     * label.equals are reached with no null check. The unit is always set to Celsius, and the
     * Fahrenheit flag is not read.
     */
    public static ColdStorageParamVo getParamVoLocal(List<ApiDeviceTypeParamVo> apiDeviceParamVoList, Map<Integer, Object> keyAndValueMap) {
        String temperatureUnit = "℃";
        Double onTemper = null;
        Double offTemper = null;
        Double setTemper = null;
        Double backLash = null;
        Double currentTemper = null;
        Double defrostTemper = null;
        Double foodTemper = null;
        Double averageElectric = null;
        boolean isDefrost = false;
        boolean isCooling = false;
        boolean isDefrostTemper = false;
        boolean isFoodTemper = false;
        boolean isAverageElectric = false;
        ColdStorageParamVo coldStorageParamVo = new ColdStorageParamVo();
        for (int i = 0; i < apiDeviceParamVoList.size(); i++) {
            ApiDeviceParamVo apiDeviceParamVo = apiDeviceParamVoList.get(i);
            // The map is keyed by the descriptor's integer key; a value stored as another boxed
            // type would make this cast throw ClassCastException.
            Double value = (Double) keyAndValueMap.get(apiDeviceParamVo.getKey());
            String label = apiDeviceParamVo.getLabel();
            // The relay word is the only bit word handled here, and alarm words fall through to
            // the label chain and match nothing.
            if (label.equals("继电器输出状态")) {
                // Integer.toBinaryString gives the bits as text, Long.parseLong reads that text as
                // a decimal number, and %016d pads it with zeros to 16 digits. For a raw value of
                // 5 this gives 0000000000000101.
                String binaryString = String.format("%016d", Long.parseLong(Integer.toBinaryString(value.intValue())));
                // Reversing puts the lowest bit first, so character m is bit m: 5 becomes
                // 1010000000000000, which turns on the names at positions 0 and 2.
                String resultString = new StringBuffer(binaryString).reverse().toString();
                String[] names = apiDeviceParamVo.getNames();
                for (int m = 0; m < names.length; m++) {
                    String string = names[m];
                    // Each name needs a character at its position, so names may hold at most as
                    // many entries as the padded string has digits, which is 16 for values below
                    // 65536.
                    String substring = resultString.substring(m, m + 1);
                    if (string.equals("化霜继电器") && substring.equals("1")) {
                        isDefrost = true;
                    }
                    if (string.equals("压缩机继电器") && substring.equals("1")) {
                        isCooling = true;
                    }
                }
            } else {
                if (label.equals("开机温度")) {
                    onTemper = value;
                } else if (label.equals("停机温度")) {
                    offTemper = value;
                } else if (label.equals("设定温度")) {
                    setTemper = value;
                } else if (label.equals("制冷回差")) {
                    backLash = value;
                } else if (label.equals("库温")) {
                    currentTemper = value;
                } else if (label.equals("化霜温度")) {
                    isDefrostTemper = true;
                    defrostTemper = value;
                } else if (label.equals("食品温度")) {
                    isFoodTemper = true;
                    foodTemper = value;
                } else if (label.equals("三相平均电流")) {
                    isAverageElectric = true;
                    averageElectric = value;
                } else if (label.equals("控制器开关机")) {
                    coldStorageParamVo.setSupportSwitch(true);
                    coldStorageParamVo.setApiDeviceParamVo(apiDeviceParamVo);
                }
            }
        }

        // Defrost takes priority over cooling: a relay word of 3 has both the compressor and
        // defrost bits on, and it reports defrost only. The check runs after the loop, so the
        // relay descriptor's place in the list does not matter.
        if (isDefrost && isCooling) {
            isCooling = false;
        }

        // Controllers without separate on and off temperatures get them from set point and
        // backlash: set 5.0 and backlash 2.0 give on 7.0 and off 5.0. If only one of on or off was
        // found, neither is derived.
        if (onTemper == null && offTemper == null) {
            if (setTemper != null && backLash != null) {
                onTemper = setTemper + backLash;
                offTemper = setTemper;
            }
        }

        coldStorageParamVo.setCooling(isCooling);
        coldStorageParamVo.setDefrost(isDefrost);
        coldStorageParamVo.setTemperatureUnit(temperatureUnit);
        // On is formatted with %.1f in the default locale and off with String.valueOf. A value
        // that is still null becomes the text null in both cases, and the same applies to the
        // reading strings below.
        coldStorageParamVo.setOnTemperature(String.format("%.1f", onTemper));
        coldStorageParamVo.setOffTemperature(String.valueOf(offTemper));
        coldStorageParamVo.setCurrentTemperature(String.valueOf(currentTemper));
        coldStorageParamVo.setDefrostTemper(isDefrostTemper);
        coldStorageParamVo.setDefrostTemperValue(String.valueOf(defrostTemper));
        coldStorageParamVo.setFoodTemper(isFoodTemper);
        coldStorageParamVo.setFoodTemperValue(String.valueOf(foodTemper));
        coldStorageParamVo.setAverageCurrent(isAverageElectric);
        coldStorageParamVo.setAverageCurrentValue(String.valueOf(averageElectric));

        return coldStorageParamVo;
    }

    /**
     * Reads the relay and alarm bit words into an existing model. Relay flags are written only
     * when a relay descriptor with a value is found, so otherwise the model keeps its old flags.
     * Alarm names whose bit is set are appended to the caller's alarmName list, which is not
     * cleared first. The device's alarm flag is always written at the end.
     */
    public static void getParamVoBit(ColdStorageParamVo coldStorageParamVo, List<ApiDeviceTypeParamVo> apiDeviceParamVoList, Map<Integer, Object> keyAndValueMap, BleControllerDevice device, List<String> alarmName) {
        boolean isDefrost = false;
        boolean isCooling = false;
        boolean isAlarm = false;
        boolean isWind = false;
        for (int i = 0; i < apiDeviceParamVoList.size(); i++) {
            ApiDeviceParamVo apiDeviceParamVo = apiDeviceParamVoList.get(i);
            // Flags start false on each call and are not read back from the model, so the result
            // depends only on this call's words.
            Double value = (Double) keyAndValueMap.get(apiDeviceParamVo.getKey());
            String label = apiDeviceParamVo.getLabel();
            // A descriptor with no map value or an empty label is skipped, so a partial reading
            // leaves the matching model fields unchanged.
            if (value != null && !TextUtils.isEmpty(label)) {
                if (label.equals("继电器输出状态")) {
                    String binaryString = String.format("%016d", Long.parseLong(Integer.toBinaryString(value.intValue())));
                    String resultString = new StringBuffer(binaryString).reverse().toString();
                    String[] names = apiDeviceParamVo.getNames();
                    for (int m = 0; m < names.length; m++) {
                        String string = names[m];
                        String substring = resultString.substring(m, m + 1);
                        if (string.equals("化霜继电器") && substring.equals("1")) {
                            isDefrost = true;
                        }
                        if (string.equals("压缩机继电器") && substring.equals("1")) {
                            isCooling = true;
                        }
                        // The fan relay is read here and in no other method of this class.
                        if (string.equals("风机继电器") && substring.equals("1")) {
                            isWind = true;
                        }
                    }
                    if (isDefrost && isCooling) {
                        // 化霜时不显示制冷
                        isCooling = false;
                    }
                    coldStorageParamVo.setCooling(isCooling);
                    coldStorageParamVo.setDefrost(isDefrost);
                    coldStorageParamVo.setWind(isWind);
                } else if (label.equals("报警输出1")) {
                    String binaryString = String.format("%016d", Long.parseLong(Integer.toBinaryString(value.intValue())));
                    String resultString = new StringBuffer(binaryString).reverse().toString();
                    String[] names = apiDeviceParamVo.getNames();
                    for (int m = 0; m < names.length; m++) {
                        String string = names[m];
                        String substring = resultString.substring(m, m + 1);
                        if (substring.equals("1")) {
                            // Names are appended in bit order, word 1 before word 2 only if its
                            // descriptor comes first in the list.
                            alarmName.add(string);
                            isAlarm = true;
                        }
                    }
                } else if (label.equals("报警输出2")) {
                    String binaryString = String.format("%016d", Long.parseLong(Integer.toBinaryString(value.intValue())));
                    String resultString = new StringBuffer(binaryString).reverse().toString();
                    String[] names = apiDeviceParamVo.getNames();
                    for (int m = 0; m < names.length; m++) {
                        String string = names[m];
                        String substring = resultString.substring(m, m + 1);
                        if (substring.equals("1")) {
                            alarmName.add(string);
                            isAlarm = true;
                        }
                    }
                }
            }
        }
        // This is set once after both alarm words are read, so a single set bit in either word
        // raises the device alarm, and no set bit clears it.
        device.setAlarm(isAlarm);
    }


    /**
     * Handles enum readings. The on/off switch and night energy-saving descriptors get the raw
     * value stored on them and are attached to the model, which marks each feature as supported.
     * The display flag picks the unit. A descriptor with no map value changes nothing, so the
     * model keeps its earlier unit and attachments.
     */
    public static void getParamVoEnum(ColdStorageParamVo coldStorageParamVo, List<ApiDeviceTypeParamVo> apiDeviceParamVoList, Map<Integer, Object> keyAndValueMap) {

        for (int i = 0; i < apiDeviceParamVoList.size(); i++) {
            ApiDeviceParamVo apiDeviceParamVo = apiDeviceParamVoList.get(i);
            Double value = (Double) keyAndValueMap.get(apiDeviceParamVo.getKey());
            String label = apiDeviceParamVo.getLabel();
            if (value != null && !TextUtils.isEmpty(label)) {
                if (label.equals("控制器开关机")) {
                    coldStorageParamVo.setSupportSwitch(true);
                    // The value is written onto the caller's descriptor object, so the same object
                    // seen elsewhere now carries the raw reading too.
                    apiDeviceParamVo.setValue(value);
                    coldStorageParamVo.setApiDeviceParamVo(apiDeviceParamVo);
                } else if (label.equals("摄氏华氏显示")) {
                    // Raw values above 1 select Fahrenheit, while 0 and 1 both select Celsius; the
                    // same rule appears in getParamVo and both getTemperatureUnit methods.
                    if (value > 1) {
                        coldStorageParamVo.setTemperatureUnit("℉");
                    } else {
                        coldStorageParamVo.setTemperatureUnit("℃");
                    }
                } else if (label.equals("夜晚节能模式")) {
                    coldStorageParamVo.setSupportSaveEnergy(true);
                    apiDeviceParamVo.setValue(value);
                    coldStorageParamVo.setApiSaveEnergyParamVo(apiDeviceParamVo);
                }
            }
        }
    }

    /**
     * Divides integer readings by 10 to the descriptor's scale before display: raw 255 at scale 1
     * becomes 25.5. If getParamVoEnum runs first, the unit it set is kept, because this method
     * applies Celsius only when the unit is still empty.
     */
    public static void getParamVoInt(ColdStorageParamVo coldStorageParamVo, List<ApiDeviceTypeParamVo> apiDeviceParamVoList, Map<Integer, Object> keyAndValueMap) {
        Double onTemper = null;
        Double offTemper = null;
        Double setTemper = null;
        Double backLash = null;
        if (TextUtils.isEmpty(coldStorageParamVo.getTemperatureUnit())) {
            coldStorageParamVo.setTemperatureUnit("℃");
        }

        for (int i = 0; i < apiDeviceParamVoList.size(); i++) {
            ApiDeviceParamVo apiDeviceParamVo = apiDeviceParamVoList.get(i);
            int scaleNum = apiDeviceParamVo.getScale();
            // Math.pow returns a double that is cast to int; scale 0 gives a divisor of 1, and
            // since value is a Double the division keeps fractions.
            int scale = (int) Math.pow(10, scaleNum);
            Double value = (Double) keyAndValueMap.get(apiDeviceParamVo.getKey());
            String label = apiDeviceParamVo.getLabel();
            if (value != null && !TextUtils.isEmpty(label)) {
                if (label.equals("开机温度")) {
                    onTemper = value / scale;
                } else if (label.equals("停机温度")) {
                    offTemper = value / scale;
                } else if (label.equals("设定温度")) {
                    setTemper = value / scale;
                } else if (label.equals("制冷回差")) {
                    backLash = value / scale;
                } else if (label.equals("库温")) {
                    // A raw reading at or above 32767 is shown as --- instead of a number, and the
                    // defrost, food and current readings below use the same cut-off. The check is
                    // made on the raw value before scaling.
                    if (value >= 32767) {
                        coldStorageParamVo.setCurrentTemperature("---");
                    } else {
                        coldStorageParamVo.setCurrentTemperature(String.valueOf(value / scale));
                    }
                } else if (label.equals("化霜温度")) {
                    coldStorageParamVo.setDefrostTemper(true);
                    if (value >= 32767) {
                        coldStorageParamVo.setDefrostTemperValue("---");
                    } else {
                        coldStorageParamVo.setDefrostTemperValue(String.valueOf(value / scale));
                    }
                } else if (label.equals("食品温度")) {
                    coldStorageParamVo.setFoodTemper(true);
                    if (value >= 32767) {
                        coldStorageParamVo.setFoodTemperValue("---");
                    } else {
                        coldStorageParamVo.setFoodTemperValue(String.valueOf(value / scale));
                    }
                } else if (label.equals("三相平均电流")) {
                    coldStorageParamVo.setAverageCurrent(true);
                    if (value >= 32767) {
                        coldStorageParamVo.setAverageCurrentValue("---");
                    } else {
                        coldStorageParamVo.setAverageCurrentValue(String.valueOf(value / scale));
                    }
                } else if (label.equals("门开关次数")) {
                    coldStorageParamVo.setSupportOpenDoor(true);
                    // The door count and the password are truncated to int after scaling, so raw
                    // 125 at scale 1 gives 12.
                    coldStorageParamVo.setOpenDoorCount((int) (value / scale));
                } else if (label.equals("参数进入密码")) {
                    coldStorageParamVo.setPassword((int) (value / scale));
                }
            }
        }

        // This is the same fallback as in getParamVoLocal, here on scaled values. The on and off
        // strings are always overwritten, even with the text null when nothing was found.
        if (onTemper == null && offTemper == null) {
            if (setTemper != null && backLash != null) {
                onTemper = setTemper + backLash;
                offTemper = setTemper;
            }
        }
        coldStorageParamVo.setOnTemperature(String.format("%.1f", onTemper));
        coldStorageParamVo.setOffTemperature(String.valueOf(offTemper));
    }


    /**
     * Decodes like getParamVoLocal, except that a missing value or an empty label is skipped and
     * the Fahrenheit flag is read. Values are still used raw, without the scale division done by
     * getParamVoInt. With no flag present, the unit stays as a new ColdStorageParamVo sets it.
     */
    public static ColdStorageParamVo getParamVo(List<ApiDeviceTypeParamVo> apiDeviceParamVoList, Map<Integer, Object> keyAndValueMap) {
        Double onTemper = null;
        Double offTemper = null;
        Double setTemper = null;
        Double backLash = null;
        Double currentTemper = null;
        Double defrostTemper = null;
        Double foodTemper = null;
        Double averageElectric = null;
        boolean isDefrost = false;
        boolean isCooling = false;
        boolean isDefrostTemper = false;
        boolean isFoodTemper = false;
        boolean isAverageElectric = false;
        ColdStorageParamVo coldStorageParamVo = new ColdStorageParamVo();
        for (int i = 0; i < apiDeviceParamVoList.size(); i++) {
            ApiDeviceParamVo apiDeviceParamVo = apiDeviceParamVoList.get(i);
            Double value = (Double) keyAndValueMap.get(apiDeviceParamVo.getKey());
            String label = apiDeviceParamVo.getLabel();
            if (value != null && !TextUtils.isEmpty(label)) {
                if (label.equals("继电器输出状态")) {
                    String binaryString = String.format("%016d", Long.parseLong(Integer.toBinaryString(value.intValue())));
                    String resultString = new StringBuffer(binaryString).reverse().toString();
                    String[] names = apiDeviceParamVo.getNames();
                    for (int m = 0; m < names.length; m++) {
                        String string = names[m];
                        String substring = resultString.substring(m, m + 1);
                        if (string.equals("化霜继电器") && substring.equals("1")) {
                            isDefrost = true;
                        }
                        if (string.equals("压缩机继电器") && substring.equals("1")) {
                            isCooling = true;
                        }
                    }
                } else if (label.equals("开机温度")) {
                    onTemper = value;
                } else if (label.equals("停机温度")) {
                    offTemper = value;
                } else if (label.equals("设定温度")) {
                    setTemper = value;
                } else if (label.equals("制冷回差")) {
                    backLash = value;
                } else if (label.equals("库温")) {
                    currentTemper = value;
                } else if (label.equals("化霜温度")) {
                    isDefrostTemper = true;
                    defrostTemper = value;
                } else if (label.equals("食品温度")) {
                    isFoodTemper = true;
                    foodTemper = value;
                } else if (label.equals("三相平均电流")) {
                    isAverageElectric = true;
                    averageElectric = value;
                } else if (label.equals("摄氏华氏显示")) {
                    if (value > 1) {
                        coldStorageParamVo.setTemperatureUnit("℉");
                    } else {
                        coldStorageParamVo.setTemperatureUnit("℃");
                    }
                } else if (label.equals("控制器开关机")) {
                    coldStorageParamVo.setSupportSwitch(true);
                    coldStorageParamVo.setApiDeviceParamVo(apiDeviceParamVo);
                }
            }
        }

        if (isDefrost && isCooling) {
            isCooling = false;
        }

        if (onTemper == null && offTemper == null) {
            if (setTemper != null && backLash != null) {
                onTemper = setTemper + backLash;
                offTemper = setTemper;
            }
        }
        coldStorageParamVo.setCooling(isCooling);
        coldStorageParamVo.setDefrost(isDefrost);
        coldStorageParamVo.setOnTemperature(String.format("%.1f", onTemper));
        coldStorageParamVo.setOffTemperature(String.valueOf(offTemper));
        coldStorageParamVo.setDefrostTemper(isDefrostTemper);
        coldStorageParamVo.setDefrostTemperValue(String.valueOf(defrostTemper));
        coldStorageParamVo.setFoodTemper(isFoodTemper);
        coldStorageParamVo.setFoodTemperValue(String.valueOf(foodTemper));
        coldStorageParamVo.setAverageCurrent(isAverageElectric);
        coldStorageParamVo.setAverageCurrentValue(String.valueOf(averageElectric));
        return coldStorageParamVo;
    }


    /**
     * Decodes readings into the descriptors themselves and returns those that have a value. Only
     * descriptors that are set, user-settable and not of type NULL are considered, and one with no
     * map value is dropped. Decoding depends on both key range and type: INT from 0x0100 to 0x02FF
     * is scaled, BIT from 0x0300 to 0x03FF becomes booleans, and ENUM from 0x0400 to 0x04FF keeps
     * the raw number. Any other pairing is returned with its value unchanged.
     */
    public static List<ApiDeviceTypeParamVo> getNewParamList(List<ApiDeviceTypeParamVo> listEntityInsteads, Map<Integer, Object> keyAndValueMap) {
        List<ApiDeviceTypeParamVo> list = new ArrayList<>();
        for (int i = 0; i < listEntityInsteads.size(); i++) {
            ApiDeviceTypeParamVo apiDeviceParamVo = listEntityInsteads.get(i);
            if (apiDeviceParamVo.isSet() && apiDeviceParamVo.isUserSet() && !apiDeviceParamVo.getType().equals("NULL")) {
                Integer key = apiDeviceParamVo.getKey();
                Double value = (Double) keyAndValueMap.get(key);
                if (value != null) {
                    // Scale 2 turns raw 1234 into 12.34. Because the result is stored on the input
                    // object, the caller's list sees the decoded value too.
                    if (key >= 0x0100 && key < 0x0300 && apiDeviceParamVo.getType().equals("INT")) {
                        double param_scale = apiDeviceParamVo.getScale();
                        int scale = (int) Math.pow(10, param_scale);
                        apiDeviceParamVo.setValue(value.doubleValue() / scale);
                    } else if (key >= 0x0300 && key < 0x0400 && apiDeviceParamVo.getType().equals("BIT")) {
                        // 16 位二进制，低位在前
                        String binaryString = String.format("%016d", Long.parseLong(Integer.toBinaryString(value.intValue())));
                        String resultString = new StringBuffer(binaryString).reverse().toString();
                        // The descriptor's current value must already be a boolean array, and it
                        // is filled in place. The loop covers every digit of the padded string, so
                        // the array needs at least 16 entries, and more if the raw value has more
                        // bits.
                        boolean[] names = (boolean[]) apiDeviceParamVo.getValue();
                        // Bit m goes to index m: raw 6 gives false, true, true, then false for the
                        // remaining entries.
                        for (int m = 0; m < resultString.length(); m++) {
                            String substring = resultString.substring(m, m + 1);
                            if (substring.equals("1")) {
                                names[m] = true;
                            } else {
                                names[m] = false;
                            }
                        }
                        apiDeviceParamVo.setValue(names);
                    } else if (key >= 0x0400 && key < 0x0500 && apiDeviceParamVo.getType().equals("ENUM")) {
                        apiDeviceParamVo.setValue(value);
                    }
                    // The descriptor is added whenever a value was present, whether or not any
                    // branch matched.
                    list.add(apiDeviceParamVo);
                }
            }
        }
        return list;
    }


    /**
     * Applies the getNewParamList decoding to every group. Each group's descriptor list is
     * replaced by a new list holding only the descriptors that passed, and the same group objects
     * are returned in input order. A group left with no descriptors is kept with an empty list
     * rather than dropped.
     */
    public static List<GroupParamModel.ResultBean> getNewParamList2(List<GroupParamModel.ResultBean> listBeans, Map<Integer, Object> keyAndValueMap) {
        List<GroupParamModel.ResultBean> beanList = new ArrayList<>();
        for (int i = 0; i < listBeans.size(); i++) {
            GroupParamModel.ResultBean resultBean = listBeans.get(i);
            // A fresh list is used per group, so once it replaces the old one below, descriptors
            // filtered out here can no longer be reached through the group.
            List<ApiDeviceTypeParamVo> listEntityInsteads = new ArrayList<>();
            for (int j = 0; j < listBeans.get(i).getDeviceParamList().size(); j++) {
                ApiDeviceTypeParamVo apiDeviceParamVo = listBeans.get(i).getDeviceParamList().get(j);
                if (apiDeviceParamVo.isSet() && apiDeviceParamVo.isUserSet() && !apiDeviceParamVo.getType().equals("NULL")) {
                    Integer key = apiDeviceParamVo.getKey();
                    Double value = (Double) keyAndValueMap.get(key);
                    if (value != null) {
                        if (key >= 0x0100 && key < 0x0300 && apiDeviceParamVo.getType().equals("INT")) {
                            double param_scale = apiDeviceParamVo.getScale();
                            int scale = (int) Math.pow(10, param_scale);
                            apiDeviceParamVo.setValue(value.doubleValue() / scale);
                        } else if (key >= 0x0300 && key < 0x0400 && apiDeviceParamVo.getType().equals("BIT")) {
                            String binaryString = String.format("%016d", Long.parseLong(Integer.toBinaryString(value.intValue())));
                            String resultString = new StringBuffer(binaryString).reverse().toString();
                            boolean[] names = (boolean[]) apiDeviceParamVo.getValue();
                            for (int m = 0; m < resultString.length(); m++) {
                                String substring = resultString.substring(m, m + 1);
                                if (substring.equals("1")) {
                                    names[m] = true;
                                } else {
                                    names[m] = false;
                                }
                            }
                            apiDeviceParamVo.setValue(names);
                        } else if (key >= 0x0400 && key < 0x0500 && apiDeviceParamVo.getType().equals("ENUM")) {
                            apiDeviceParamVo.setValue(value);
                        }
                        listEntityInsteads.add(apiDeviceParamVo);
                    }
                }
            }
            resultBean.setDeviceParamList(listEntityInsteads);
            beanList.add(resultBean);
        }
        return beanList;
    }

    /**
     * Returns Celsius unless a descriptor labelled 摄氏华氏显示 has a value above 1. The first such
     * descriptor with a value decides, and with no match, or an empty list, Celsius is returned.
     */
    public static String getTemperatureUnit(List<ApiDeviceTypeParamVo> listEntityInsteads, Map<Integer, Object> keyAndValueMap) {
        String temperatureUnit = "℃";
        for (int i = 0; i < listEntityInsteads.size(); i++) {
            ApiDeviceParamVo apiDeviceParamVo = listEntityInsteads.get(i);
            Double value = (Double) keyAndValueMap.get(apiDeviceParamVo.getKey());
            String label = apiDeviceParamVo.getLabel();
            if (value != null && !TextUtils.isEmpty(label)) {
                if (label.equals("摄氏华氏显示")) {
                    if (value > 1) {
                        temperatureUnit = "℉";
                    } else {
                        temperatureUnit = "℃";
                    }
                    break;
                }
            }
        }
        return temperatureUnit;
    }

    /**
     * Uses the same rule across all groups, but the break at a match leaves only the inner loop.
     * Later groups are still scanned, so the last group holding a flag with a value decides.
     */
    public static String getTemperatureUnit2(List<GroupParamModel.ResultBean> list, Map<Integer, Object> keyAndValueMap) {
        String temperatureUnit = "℃";
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getDeviceParamList().size(); j++) {
                ApiDeviceParamVo apiDeviceParamVo = list.get(i).getDeviceParamList().get(j);
                Double value = (Double) keyAndValueMap.get(apiDeviceParamVo.getKey());
                String label = apiDeviceParamVo.getLabel();
                if (value != null && !TextUtils.isEmpty(label)) {
                    if (label.equals("摄氏华氏显示")) {
                        if (value > 1) {
                            temperatureUnit = "℉";
                        } else {
                            temperatureUnit = "℃";
                        }
                        break;
                    }
                }
            }
        }
        return temperatureUnit;
    }
}
