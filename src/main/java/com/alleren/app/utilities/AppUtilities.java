/*
 * Static helpers shared across the app: they keep key/value settings in one private preferences
 * file named "MYFILE", erase the app's stored data, reshape bitmaps for display, validate input,
 * check connectivity and show share, dialog and toast UI. Every preference helper opens that same
 * file in private mode, so a value written by one helper is read back by the getters and wiped by
 * clearPreferences. The bitmap helpers take ownership of the bitmap passed in where they recycle
 * it.
 */
package com.alleren.app.utilities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alleren.app.R;

import java.io.File;
import java.util.regex.Pattern;

public class AppUtilities {
    /**
     * Treats the parent of the cache directory as the app's data directory and deletes each entry
     * in it except the one named lib, removing shared preferences, databases and files along with
     * the cache.
     */
    public static void clearAppData(Context context) {
        File cache = context.getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteRecursive(new File(appDir, s));
                    Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
                }
            }
        }
    }

    public static void clearPreferences(Context context) {
        // commit() writes synchronously, so the cleared file is on disk before this returns.
        context.getSharedPreferences("MYFILE", Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static Bitmap decodeBase64Bitmap(String base64String) {
        byte[] b = Base64.decode(base64String,Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(b,0,b.length);
    }

    /**
     * Depth-first: children go before their directory because File.delete fails on a non-empty
     * directory. The first failure stops the walk and returns false, leaving the remaining entries
     * in place.
     */
    private static boolean deleteRecursive(File filePath){
        if (filePath != null && filePath.isDirectory()) {
            for (String s : filePath.list()) {
                if (!deleteRecursive(new File(filePath, s))) {
                    return false;
                }
            }
        }
        return filePath.delete();
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        // Takes the largest centred square, e.g. a 300x200 bitmap gives diameter 200 and offsets
        // (50, 0), so a 200x200 crop starts at x=50.
        int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - diameter) / 2, (bitmap.getHeight() - diameter) / 2, diameter, diameter);
        // createBitmap can hand back the source itself when the crop covers it whole; recycling
        // only a different source keeps the pixels the shader still needs. Either way the caller's
        // bitmap must not be used after this call.
        if (cropped != bitmap) {
            bitmap.recycle();
        }
        Bitmap output = Bitmap.createBitmap(diameter, diameter, cropped.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // For diameter 200 the radius is 100, so the circle centred at (100, 100) touches all four
        // sides and pixels outside it are left undrawn.
        float radius = diameter / 2.0f;
        canvas.drawCircle(radius, radius, radius, paint);
        cropped.recycle();
        return output;
    }


    /**
     * The profile screen's background made from a picture: a copy darkened so that the text over it
     * stays readable. Null (an undecodable picture) gives null.
     */
    public static Bitmap createBackgroundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Paints black at alpha 0x66 (about 40 percent) over the whole mutable copy; the source
        // bitmap is left unchanged.
        new Canvas(output).drawColor(0x66000000);
        return output;
    }

    public static String getStringPref(String prefName, String defaultVal, Context context) {
        Log.d("sprefer", "..");
        return context.getSharedPreferences("MYFILE", Context.MODE_PRIVATE).getString(prefName, defaultVal);
    }

    public static boolean getBooleanPref(String prefName, boolean defaultVal, Context context) {
        return context.getSharedPreferences("MYFILE", Context.MODE_PRIVATE).getBoolean(prefName, defaultVal);
    }

    public static boolean isValidEmail(String email_id) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email_id).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available, and no active network gives
        // false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static void saveStringPref(String prefName, String value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MYFILE", Context.MODE_PRIVATE).edit();
        editor.putString(prefName, value);
        // apply() writes in the background, unlike saveBooleanPref, which uses a blocking
        // commit().
        editor.apply();
    }

    public static void saveBooleanPref(String prefName, boolean value,Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MYFILE", Context.MODE_PRIVATE).edit();
        editor.putBoolean(prefName, value);
        editor.commit();
    }

    public static void shareApp(Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK lets this start from a context that is not an Activity.
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey, friends! Come enjoy an NCLEX-RN app like you’ve never seen before...and it’s free! No joke! FreeNCLEXApp. I’ve tried it...so should you!" + "Here's the link https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(sharingIntent, "Share this app with your friends"));
    }

    public static void showAlertDialog(String headerText, String alertText, Context context) {
        final Dialog dialog = new Dialog(context);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog);
        // Back and outside taps do nothing, so the cancel_alert view is the only way to close it.
        dialog.setCancelable(false);
        TextView txt = (TextView) dialog.findViewById(R.id.dialogTxt);
        TextView headerTxt = (TextView)dialog.findViewById(R.id.header_Text);
        // The header is set only along with non-empty alert text; otherwise both views keep the
        // layout's text.
        if (alertText != null && alertText.length() > 0) {
            txt.setText(alertText);
            headerTxt.setText(headerText);
        }
        ((TextView) dialog.findViewById(R.id.cancel_alert)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showToast(Context context, String message){
        // Logs each message before showing it for the long duration.
        Log.e("DevMsg","msfis"+message);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

    }



}
