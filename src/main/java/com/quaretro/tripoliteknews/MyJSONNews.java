/*
 * Keeps one text cache file, tripoliteknews.json, in the app's internal files directory. getData
 * returns an empty string on any IOException, and saveData returns false on one, in both cases
 * logging only in debug builds.
 */
package com.quaretro.tripoliteknews;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class MyJSONNews {

    public static String FILE_NAME = "tripoliteknews.json";

    static public String getData(Context context) {

        String info="";

        try {
            File file = new File(context.getFilesDir().getPath() + "/" + FILE_NAME);

            FileInputStream stream = new FileInputStream(file);

            // The buffer is sized from available() and filled by a single read call.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();


            // Bytes are decoded with the platform's default charset.
            info = new String(buffer);
        } catch (IOException e) {
            if (Constants.isDebug)
                Log.v("TAG", "Error in Reading: "+e.getLocalizedMessage());
        }
        return info;
    }

    static public Boolean saveData(Context context,String info) {
        // FileWriter opened this way replaces any existing contents, and try-with-resources closes
        // it even when write throws.
        try (FileWriter writer = new FileWriter(context.getFilesDir().getPath() + "/" + FILE_NAME)) {
            writer.write(info);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            if (Constants.isDebug)
              Log.v("TAG", "Error in Writing: "+e.getLocalizedMessage());
            return  false;
        }
        return true;
    }

}
