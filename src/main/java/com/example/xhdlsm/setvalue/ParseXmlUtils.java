/*
 * Reads a device configuration XML and turns it into lists for a settings screen: per-group
 * threshold definitions, the names of those groups, default ratio values for one model, and the
 * selectable CT, zero-sequence CT, PT and zero-sequence PT ratios. Callers get the shared instance
 * through getInstance. parseThresholdNew parses a caller-supplied stream and hands the chosen
 * thresholds node to parsThreshold, which fills typeLists and typeName. getTypeName then returns
 * those names, so it must be called after a parse. The ratio methods each reparse a file named
 * FILE_NAME on their own and share no state.
 */
package com.example.xhdlsm.setvalue;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.example.xhdlsm.setvalue.model.DeviceValueBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ParseXmlUtils {
    private static final String TAG = "ParseXmlUtils";
    /**
     * Holds the single instance created lazily by getInstance; it stays null until the first call.
     */
    public static ParseXmlUtils parseXmlUtils;
    /**
     * The same file name is used at two locations: parseDefaultRatio reads it from the external
     * storage root, while the four ratio-list methods read it from the app's internal files
     * directory.
     */
    public static final String FILE_NAME = "device-types.xml";
    /**
     * Each parseThresholdNew call rebuilds this list, one inner list per non-empty threshold-type;
     * its indexes line up with the keys of typeName.
     */
    List<ArrayList<DeviceValueBean>> typeLists;
    /**
     * Maps a group index to the name attribute of its threshold-type, with keys 0..n-1 in the same
     * order as typeLists; it stays null until the first parse.
     */
    Map<Integer,String> typeName;
    /**
     * Reset to false at the start of each parse; while it is false, parsThreshold copies the unit,
     * tip, min, max, column and handleCPT attributes into each bean.
     */
    boolean isLock = false;

    private ParseXmlUtils() {

    }

    /**
     * Double-checked locking: the second null test inside the synchronized block stops two threads
     * that both passed the first test from creating two instances.
     */
    public static ParseXmlUtils getInstance() {
        if (parseXmlUtils == null) {
            synchronized (ParseXmlUtils.class) {
                if (parseXmlUtils == null) {
                    parseXmlUtils = new ParseXmlUtils();
                }
            }
        }
        return parseXmlUtils;
    }

    /**
     * @param prefix 标识符抓取如:FA
     */
    public List<ArrayList<DeviceValueBean>> parseThresholdNew(Context context,InputStream is , float softVersion, String prefix){
        // Clearing both collections here means results from an earlier call never mix into this
        // one, and getTypeName afterwards reflects only this parse.
        isLock = false;
        typeName = new HashMap<>();
        typeLists  = new ArrayList<>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Stays 0 if no software element matches softVersion, so only a thresholds element with
        // protocolVersion parsing to 0 can then match exactly, otherwise the last-thresholds
        // fallback applies.
        float protocolVersion = 0;
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);
            NodeList softwareList = document.getElementsByTagName("software");
            // The loop does not stop at the first match, so if several software elements carry the
            // same version, the last one's protocolVersion wins; e.g. softVersion 2.1 with
            // version="2.1" protocolVersion="3" selects thresholds protocolVersion="3".
            for (int i = 0;i < softwareList.getLength(); i++){
                Node nodeTemp = softwareList.item(i);
                NamedNodeMap softwareattr = nodeTemp.getAttributes();
                if(softwareattr.getNamedItem("version") !=  null) {
                    float sVer = Float.parseFloat(softwareattr.getNamedItem("version").getNodeValue());
                    if (sVer == softVersion) {
                        // A matching software element without a protocolVersion attribute makes
                        // getNamedItem return null and throws here; the catch below then returns
                        // the still-empty typeLists.
                        protocolVersion = Float.parseFloat(softwareattr.getNamedItem("protocolVersion").getNodeValue());
                    }
                }
            }
            /*
              拿到所有的<device-type>
             */
            NodeList deviceTypes = document.getElementsByTagName("device-type");

            for (int i = 0; i < deviceTypes.getLength(); i++) {
                Element deviceType = (Element) deviceTypes.item(i);
                //每一个代表一个type
                NodeList tempList = deviceType.getElementsByTagName("prefix");
                boolean isStartWith = false;
                for (int j = 0; j < tempList.getLength(); j++) {
                    String temp = tempList.item(j).getTextContent();
                    if (prefix.equalsIgnoreCase(temp)){
                        isStartWith = true;
                        break;
                    }
                }
                if (isStartWith){
                    Node thresholdsNode = null;
                    NodeList nodeList = deviceType.getElementsByTagName("thresholds");
                    for (int j = 0;j<nodeList.getLength();j++) {
                        NamedNodeMap attr = nodeList.item(j).getAttributes();
                        // Every thresholds element is expected to carry protocolVersion; a missing
                        // one throws and ends the whole parse through the outer catch.
                        String temp = attr.getNamedItem("protocolVersion").getNodeValue();
                        if (protocolVersion == Float.parseFloat(temp)) {
                            thresholdsNode = nodeList.item(j);
                            break;
                        }
                    }
                    // fall back to the last <thresholds> when no protocol version matches
                    if (thresholdsNode == null){
                        // With no thresholds at all, item(-1) returns null and parsThreshold
                        // throws on it, so the method returns the empty typeLists.
                        thresholdsNode = nodeList.item(nodeList.getLength() - 1);
                    }
                    parsThreshold(thresholdsNode);
                    // Returns immediately, so later device-types that share the prefix are
                    // ignored; if none match, the loop ends and the empty lists are returned.
                    return typeLists;
                }
            }

        } catch (Exception e) {
            // Any failure, including number-format errors thrown inside parsThreshold, is only
            // printed, and the caller receives whatever groups were added before the failure.
            e.printStackTrace();
        }

        return typeLists;
    }


    /**
     * Walks only the direct children of the selected thresholds node, so text nodes and other
     * elements between threshold-type entries are skipped by the name test.
     */
    private void parsThreshold(Node node){
        NodeList infos = node.getChildNodes();
        // The index advances only when a group is stored, keeping typeName keys dense and equal to
        // typeLists positions; e.g. three threshold-types where the second has no threshold
        // children give keys 0 and 1 for the first and third names, with the third group at
        // typeLists index 1.
        Integer i = 0;
        for (int man = 0; man < infos.getLength(); man++){
            if (infos.item(man).getNodeName().equalsIgnoreCase("threshold-type")){
                NamedNodeMap thresholdType = infos.item(man).getAttributes();
                NodeList nodeList = infos.item(man).getChildNodes();
                List<DeviceValueBean> threshold = new ArrayList<>();
                for(int j = 0; j < nodeList.getLength(); j++){
                    if(nodeList.item(j).getNodeName().equalsIgnoreCase("threshold")){
                        NamedNodeMap valuesMap= nodeList.item(j).getAttributes();
                        DeviceValueBean deviceValueBean = new DeviceValueBean();
                        if (valuesMap.getNamedItem("name") != null) {
                            deviceValueBean.setName(valuesMap.getNamedItem("name").getNodeValue());
                        }
                        // Each optional attribute is copied only when present, so an absent one
                        // leaves the bean's default value.
                        if (valuesMap.getNamedItem("unit") != null && !isLock) {
                            deviceValueBean.setUnit(valuesMap.getNamedItem("unit").getNodeValue());
                        }
                        if (valuesMap.getNamedItem("tip") != null && !isLock) {
                            deviceValueBean.setTip(valuesMap.getNamedItem("tip").getNodeValue());
                        }
                        if (valuesMap.getNamedItem("minValue") != null && !isLock) {
                            deviceValueBean.setMinValue(valuesMap.getNamedItem("minValue").getNodeValue());
                        }
                        if (valuesMap.getNamedItem("maxValue") != null && !isLock) {
                            deviceValueBean.setMaxValue(valuesMap.getNamedItem("maxValue").getNodeValue());
                        }
                        if (valuesMap.getNamedItem("column") != null && !isLock) {
                            deviceValueBean.setColumn(valuesMap.getNamedItem("column").getNodeValue());
                        }
                        if (valuesMap.getNamedItem("handleCPT") != null && !isLock) {
                            String value = valuesMap.getNamedItem("handleCPT").getNodeValue();
                            // An empty handleCPT gives 0, and a non-numeric one throws
                            // NumberFormatException, which escapes to parseThresholdNew's catch.
                            deviceValueBean.setHandleCT(TextUtils.isEmpty(value) ? 0 : Integer.valueOf(value));
                        }else if(valuesMap.getNamedItem("handleCPT") == null){
                            // Since TextUtils.isEmpty("") is true, an absent handleCPT always sets
                            // 0, and Integer.valueOf("") is never reached.
                            deviceValueBean.setHandleCT(TextUtils.isEmpty("") ? 0 : Integer.valueOf(""));
                        }

                        threshold.add(deviceValueBean);
                    }
                }
                if(threshold.size()>0){
                    // A stored group's threshold-type must have a name attribute; without it this
                    // line throws and the group is not added to typeLists.
                    typeName.put(i++,thresholdType.getNamedItem("name").getNodeValue());
                    // The cast works because threshold was created as an ArrayList above.
                    typeLists.add((ArrayList<DeviceValueBean>) threshold);
                }
            }
        }
    }

    /**
     * Returns the live map from the last parseThresholdNew call, not a copy, or null if no parse
     * has run yet.
     */
    public Map<Integer, String> getTypeName(){
        return this.typeName;
    }

    //双保护需要限制的值
    public Map<String,String> getDoubleMap(){
        // Builds a new map on every call, so callers may change the result without affecting later
        // calls; keys are parameter names and values are fixed strings.
        Map<String,String> map = new HashMap<>();
        map.put("FRECLOSING_DELAY", "7000");
        map.put("RECLOSING_LOCK_DELAY","5000");
        map.put("RECLOSING_HAS_CURRENT_CONST","6");
        map.put("XHFA_SWTYPE","1");
        map.put("TIMES_OF_RECLOSING","1");
        map.put("XHFA_NUM_FULL_LOCK_TIME","300000");
        map.put("AUTO_UNLOCK_DALAY","30000");
        map.put("RECLOSING_START_VOLTAGE","3500");
        map.put("XHFA_HJS_RC", "0");
        map.put("XHFA_HJS_VALUE", "300");
        map.put("XHFA_HJS_DELAY", "10");
        map.put("XHFA_HJS_ZY_DELAY", "3000");
        map.put("FA_ZERO_VOLTAGE_ABRUPT_STRAP", "0");
        map.put("FA_ZERO_VOLTAGE_ABRUPT_CONST", "800");
        map.put("FA_ZERO_VOLTAGE_ABRUPT_DELAY", "500");
        map.put("FA_ZERO_VOLTAGE_ABRUPT_TIME", "3000");
        map.put("INRUSH_ENABLE", "69");
        map.put("INRUSH_PERCENTAGE", "0.15");
        map.put("INRUSH_DELAY", "10");
        map.put("FA_HARDWARE_STRAP", "0");

        return map;
    }

    //FA需要限制的值
    public Map<String,String> getFAMap(){
        // Like getDoubleMap, it returns a fresh map of parameter names to fixed string values; the
        // two sets share some keys with different values, e.g. TIMES_OF_RECLOSING is "2" here and
        // "1" there.
        Map<String,String> map = new HashMap<>();
        map.put("FRECLOSING_DELAY", "7000");
        map.put("AUTO_UNLOCK_DALAY","30000");
        map.put("TIMES_OF_RECLOSING","2");
        map.put("RECLOSING_START_VOLTAGE","3500");
        map.put("RECLOSING_PRO_VAILD_TIME", "5000");
        map.put("RECLOSING_PRO_LOCK_TIME", "0");
        map.put("HASVOLTAGE_CHECK_DELAY", "1000");
        map.put("HAS_VOLTAGE_IN_PTA_THRESHOLD", "3500");
        map.put("HAS_VOLTAGE_OUT_PTC_THRESHOLD", "3500");
        map.put("XH_FA_VOLTAGE_STABLE_DELAY", "2000");
        map.put("ZTIME_BLOCK_FUNCTION_TYPE", "3");
        map.put("REFUSAL_TIMES", "5");
        map.put("REFUSAL_TIME_WINDOW", "10000");
        map.put("XHFA_RESIDUALVOL", "1200");
        map.put("XHFA_RESIDUALVOLDELAY", "40");
        map.put("XHFA_GFFZDELAY", "500");
        map.put("XHFA_NUM_FULL_LOCK_TIME","300000");
        map.put("XHFA_HJS_RC", "1");
        map.put("XHFA_HJS_DELAY", "10");
        map.put("XHFA_HJS_ZY_DELAY", "3000");
        map.put("XHFA_TIMEOUT_RC", "0");
        map.put("XHFA_TIMEOUT_DELAY", "1800000");
        map.put("FA_ZERO_VOLTAGE_ABRUPT_DELAY", "500");
        map.put("FA_ZERO_VOLTAGE_ABRUPT_TIME", "3000");
        map.put("INRUSH_ENABLE", "69");
        map.put("INRUSH_PERCENTAGE", "0.15");
        map.put("INRUSH_DELAY", "10");
        map.put("FA_HARDWARE_STRAP", "0");

        return map;
    }


    /**
     *
     * @param typeName 机型名称
     * @return 0:默认CT 1:默认零序CT 2:默认PT 3:默认零序PT
     */
    public ArrayList<String> parseDefaultRatio(Context mContext, String typeName) {

        // Results are inserted at fixed positions 0 to 3 (default CT, zero CT, PT, zero PT); a
        // read failure or no matching type returns this list empty.
        ArrayList<String> arr = new ArrayList<>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Reads from the root of external storage, unlike the ratio-list methods, which read
            // the app's internal files directory.
            Document document = builder.parse(new FileInputStream(Environment.getExternalStorageDirectory() + "/" + FILE_NAME));
            NodeList deviceTypes = document.getElementsByTagName("type");
            for (int i = 0; i < deviceTypes.getLength(); i++) {
                //每一个代表一个type
                Node deviceType = deviceTypes.item(i);
                NodeList nodeList = deviceType.getChildNodes();
                boolean isChose = false;
                int index=-1;
                // Only direct children of each type are checked; if several prefix children match,
                // index ends on the last, but any match selects the same type.
                for (int j = 0; j < nodeList.getLength(); j++) {
                    String temp = nodeList.item(j).getNodeName();
                    String temp1 = nodeList.item(j).getTextContent();
                    if (temp.equalsIgnoreCase("prefix")) {
                        if (temp1.equalsIgnoreCase(typeName)) {
                            isChose = true;
                            index=j;
                        }
                    }
                }
                Log.d(TAG, "isChose = " + isChose+"; index = "+index);
                if (isChose && index>=0) {
                    // The matched prefix's parent is the type element itself, so these are the
                    // type's own attributes.
                    NamedNodeMap deviceTypeAttr = nodeList.item(index).getParentNode().getAttributes();
                    if (deviceTypeAttr == null) {
                        // Returns null rather than an empty list; callers must handle both.
                        return null;
                    } else {
                        if (deviceTypeAttr.getNamedItem("defaultCt") != null) {
                            String value = deviceTypeAttr.getNamedItem("defaultCt").getNodeValue();
                            arr.add(0, value);
                        } else {
                            // Empty strings hold the first three positions when an attribute is
                            // missing, so index 0 to 2 always exist after a match.
                            arr.add(0, "");
                        }
                        if (deviceTypeAttr.getNamedItem("defaultZeroCt") != null) {
                            String value = deviceTypeAttr.getNamedItem("defaultZeroCt").getNodeValue();
                            arr.add(1, value);
                        } else {
                            arr.add(1, "");
                        }
                        if (deviceTypeAttr.getNamedItem("defaultPt") != null) {
                            String value = deviceTypeAttr.getNamedItem("defaultPt").getNodeValue();
                            arr.add(2, value);
                        } else {
                            arr.add(2, "");
                        }
                        if (deviceTypeAttr.getNamedItem("defaultZeroPt") != null) {
                            String value = deviceTypeAttr.getNamedItem("defaultZeroPt").getNodeValue();
                            // No placeholder is added for a missing defaultZeroPt, so the list
                            // then has only three entries; if a later type also matches, its
                            // values are inserted at positions 0 to 3, ahead of the earlier ones.
                            arr.add(3, value);
                        }
                    }
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }
        return arr;
    }


    /**
     * Collects the text of every direct ct child of every cts element, in document order; a
     * missing file or a parse error yields an empty or partial list instead of an exception.
     */
    public ArrayList<String> parseCtRatio(Context context) {
        ArrayList<String> arr = new ArrayList<>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            String xmlPath = context.getFilesDir().getAbsolutePath() + File.separator + FILE_NAME;
            Document document = builder.parse(new FileInputStream(xmlPath));
            NodeList cts = document.getElementsByTagName("cts");


            for (int i = 0; i < cts.getLength(); i++) {
                Node cts1 = cts.item(i);
                NodeList nodeList = cts1.getChildNodes();
                for (int j = 0; j < nodeList.getLength(); j++) {
                    Node node = nodeList.item(j);
                    // TextUtils.equals compares names exactly and case-sensitively, unlike the
                    // equalsIgnoreCase tests used in the threshold parsing.
                    if (TextUtils.equals(node.getNodeName(), "ct")) {
                        String value = node.getTextContent();
                        arr.add(value);
                    }
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Follows parseCtRatio, but reads zero-ct children of zero-cts elements from the same
     * internal-storage file.
     */
    public ArrayList<String> parseZeroCtRatio(Context context) {
        ArrayList<String> arr = new ArrayList<>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            String xmlPath = context.getFilesDir().getAbsolutePath() + File.separator + FILE_NAME;
            Document document = builder.parse(new FileInputStream(xmlPath));
            NodeList cts = document.getElementsByTagName("zero-cts");

            for (int i = 0; i < cts.getLength(); i++) {
                Node cts1 = cts.item(i);
                NodeList nodeList = cts1.getChildNodes();
                for (int j = 0; j < nodeList.getLength(); j++) {
                    Node node = nodeList.item(j);
                    if (TextUtils.equals(node.getNodeName(), "zero-ct")) {
                        String value = node.getTextContent();
                        arr.add(value);
                    }
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Same approach for PT ratios, reading pt children under every pts element and keeping
     * duplicates and document order.
     */
    public ArrayList<String> parsePtRatio(Context context) {
        ArrayList<String> arr = new ArrayList<>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            String xmlPath = context.getFilesDir().getAbsolutePath() + File.separator + FILE_NAME;
            Document document = builder.parse(new FileInputStream(xmlPath));
            NodeList pts = document.getElementsByTagName("pts");
            for (int i = 0; i < pts.getLength(); i++) {
                Node cts1 = pts.item(i);
                NodeList nodeList = cts1.getChildNodes();
                for (int j = 0; j < nodeList.getLength(); j++) {
                    Node node = nodeList.item(j);
                    if (TextUtils.equals(node.getNodeName(), "pt")) {
                        String value = node.getTextContent();
                        arr.add(value);
                    }
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Same approach for zero-sequence PT ratios, reading zero-pt children under zero-pts; each
     * call reparses the file, so it reflects the file's current contents.
     */
    public ArrayList<String> parseZeroPtRatio(Context context) {
        ArrayList<String> arr = new ArrayList<>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            String xmlPath = context.getFilesDir().getAbsolutePath() + File.separator + FILE_NAME;
            Document document = builder.parse(new FileInputStream(xmlPath));
            NodeList pts = document.getElementsByTagName("zero-pts");

            for (int i = 0; i < pts.getLength(); i++) {
                Node cts1 = pts.item(i);
                NodeList nodeList = cts1.getChildNodes();
                for (int j = 0; j < nodeList.getLength(); j++) {
                    Node node = nodeList.item(j);
                    if (TextUtils.equals(node.getNodeName(), "zero-pt")) {
                        String value = node.getTextContent();
                        arr.add(value);
                    }
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }
        return arr;
    }
}
