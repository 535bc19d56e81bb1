/*
 * Checks ParseXmlUtils against the small device-types.xml from the test resources, run under
 * Robolectric so that a Context and Android storage directories exist. parseThresholdNew reads the
 * XML from a stream it is handed, and the ratio methods read a stored copy of the file, which
 * store() puts in place first. One instance from getInstance serves every call, and getTypeName,
 * getFAMap and getDoubleMap report what the most recent parse left behind.
 */
package com.example.xhdlsm.setvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.example.xhdlsm.setvalue.model.DeviceValueBean;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ParseXmlUtils on the small device-types.xml of the test data. */
@RunWith(RobolectricTestRunner.class)
public class ParseXmlUtilsTest {
    private final ParseXmlUtils parser = ParseXmlUtils.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    private InputStream xml() {
        // Each call opens a new stream, so every parse and every copy starts at the beginning of
        // the file.
        return getClass().getResourceAsStream("/setvalue/device-types.xml");
    }

    /** Nothing in the app stores the file; the test puts it where the ratio methods read it. */
    private void store(File dir) throws Exception {
        // The mkdirs result is ignored because the directory may already exist.
        dir.mkdirs();
        // REPLACE_EXISTING lets a second store into the same directory overwrite the file instead
        // of failing.
        Files.copy(xml(), new File(dir, ParseXmlUtils.FILE_NAME).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void parsesThresholdsBySoftwareVersionAndPrefix() {
        // Version 2.5 with prefix "1832" selects a thresholds block whose threshold types each
        // become one list, named in the same order by getTypeName.
        List<ArrayList<DeviceValueBean>> types = parser.parseThresholdNew(context, xml(), 2.5f, "1832");
        assertEquals(2, types.size()); // "空" has no thresholds
        assertEquals("保护定值", parser.getTypeName().get(0));
        assertEquals("FA", parser.getTypeName().get(1));
        DeviceValueBean zeroCt = types.get(0).get(1);
        assertEquals("ZERO_OVERCURRENT_THRESHOLD", zeroCt.getColumn());
        assertEquals("A", zeroCt.getUnit());
        assertEquals("0.1", zeroCt.getMinValue());
        assertEquals("10", zeroCt.getMaxValue());
        assertEquals(2, zeroCt.getHandleCT());
        DeviceValueBean faType = types.get(1).get(0);
        assertEquals("1:重合闸 2:R-FA 3:标准FA", faType.getTip());
        assertEquals(0, faType.getHandleCT());

        // With version 1.0 the first type holds a single threshold, which shows that the version
        // chooses between thresholds blocks.
        assertEquals(1, parser.parseThresholdNew(context, xml(), 1.0f, "1832").get(0).size());
        assertEquals(2, parser.parseThresholdNew(context, xml(), 9.9f, "1834").size()); // no such version: the last <thresholds>
        // A prefix with no thresholds gives an empty list and also empties getTypeName, so type
        // names are replaced on each parse, not added to.
        assertTrue(parser.parseThresholdNew(context, xml(), 2.5f, "0162").isEmpty());
        assertTrue(parser.getTypeName().isEmpty());

        // These maps are read after the "0162" parse, which found nothing.
        assertEquals("2", parser.getFAMap().get("TIMES_OF_RECLOSING"));
        assertEquals("1", parser.getDoubleMap().get("TIMES_OF_RECLOSING"));
    }

    @Test
    public void parsesDefaultRatiosFromExternalStorage() throws Exception {
        store(Environment.getExternalStorageDirectory());
        // 1832 is the first child of its <type>, 0162 follows whitespace
        assertEquals(Arrays.asList("600/5", "20/1", "10000/100", "6000/100"), parser.parseDefaultRatio(context, "1832"));
        assertEquals(Arrays.asList("400/5", "50/1", "10000/100", "10000/100"), parser.parseDefaultRatio(context, "0162"));
        // An unknown prefix gives an empty list, not four blanks.
        assertTrue(parser.parseDefaultRatio(context, "9999").isEmpty());
        // A missing default leaves "" in its place, so the other values keep their positions.
        assertEquals(Arrays.asList("", "20/1", "10000/100", "6000/100"), parser.parseDefaultRatio(context, "1999")); // no defaultCt
    }

    @Test
    public void parsesRatioListsFromFilesDir() throws Exception {
        // These list methods read from the files directory, while parseDefaultRatio reads from
        // external storage.
        store(context.getFilesDir());
        assertEquals(Arrays.asList("600/5", "400/5"), parser.parseCtRatio(context));
        assertEquals(Arrays.asList("20/1"), parser.parseZeroCtRatio(context));
        assertEquals(Arrays.asList("10000/100"), parser.parsePtRatio(context));
        assertEquals(Arrays.asList("6000/100"), parser.parseZeroPtRatio(context));
    }
}
