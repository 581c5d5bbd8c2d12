/*
 * Runs one script method of the module outside the engine, under Robolectric. It reads the module
 * class name from src/main/module.json and builds that class with a UZWebView around Robolectric's
 * application. It then calls jsmethod_<method> by reflection, with the JSON from the args property
 * as its arguments. The callback's JSON is caught in a one-element array and printed.
 */
package com.dorrobex.imagehandle;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the engine's part for one script call, under Robolectric:
 * mvn -q test -Dtest=ImageHandleExample -Dmethod=setMosaic -Dargs='{"path":"/abs/in.png"}'
 * Prints the callback's JSON and copies the JPEG it names into target/, since Robolectric deletes
 * its cache dirs when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageHandleExample {

    @Test
    public void run() throws Exception {
        JSONObject module = new JSONObject(new String(Files.readAllBytes(
                new File("src/main/module.json").toPath()), "UTF-8"));
        Object instance = Class.forName(module.getString("class"))
                .getConstructor(UZWebView.class)
                .newInstance(new UZWebView(RuntimeEnvironment.getApplication()));
        // The lambda below can only assign through an effectively final reference, hence the
        // array.
        JSONObject[] result = new JSONObject[1];
        UZModuleContext call = new UZModuleContext(
                new JSONObject(System.getProperty("args", "{}")), json -> result[0] = json);
        // The method property must be given. Without it the name becomes jsmethod_null and
        // getMethod throws NoSuchMethodException.
        instance.getClass().getMethod("jsmethod_" + System.getProperty("method"),
                UZModuleContext.class).invoke(instance, call);
        // This stays null when the method returned without calling success.
        if (result[0] == null) {
            System.out.println(module.getString("name") + "." + System.getProperty("method")
                    + " gave no callback");
            return;
        }
        System.out.println(result[0]);
        // Setting path wins over image. With neither key the string is empty and nothing is
        // copied.
        String written = result[0].optString("path", result[0].optString("image"));
        if (!written.isEmpty()) {
            // The copy keeps the file name and lands in target/ under the working directory,
            // replacing an earlier copy.
            File copy = new File("target", new File(written).getName());
            Files.copy(new File(written).toPath(), copy.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            System.out.println("copied to " + copy.getAbsolutePath());
        }
    }
}
