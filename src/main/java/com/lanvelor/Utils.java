/*
 * Small helpers for showing alert dialogs and decoding bitmaps from the app's assets.
 */
package com.lanvelor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

public class Utils {
    public static void showAlert(Context ctx, String title, String msg) {
        AlertDialog.Builder builder;
        // API 21 and later use the platform Material alert theme; older versions use the context's
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(ctx, android.R.style.Theme_Material_Dialog_Alert);
        }
        else {
            builder = new AlertDialog.Builder(ctx);
        }
        builder.setTitle(title)
            .setMessage(msg)
            .setPositiveButton("OK", null)
            .show();
    }

    /**
     * Same as the overload above, except onClickListener runs when OK is pressed; AppActivity uses
     * it to exit the game.
     */
    public static void showAlert(Context ctx, String title, String msg, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(ctx, android.R.style.Theme_Material_Dialog_Alert);
        }
        else {
            builder = new AlertDialog.Builder(ctx);
        }
        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", onClickListener)
                .show();
    }

    public static Bitmap loadBitmap(Context context, String path) {
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        // Stays null if the asset cannot be opened or read, since the IOException is swallowed, or
        // if BitmapFactory cannot decode the stream.
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }

        return bitmap;
    }

}
