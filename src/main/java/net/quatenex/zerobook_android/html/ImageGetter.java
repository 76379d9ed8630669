/*
 * Resolves the image sources that Android's Html class meets while turning HTML text into styled
 * text. File names bq0.png through bq153.png map to drawables bundled in the app's resources, and
 * the given path itself is never fetched. getDrawable is the entry the framework calls for each
 * image: it hands the name match to getDrawableRes, which picks the resource id and loads it
 * through getDrawableByRes, and then it sizes the result. A source that matches no name, or any
 * exception while matching or loading, yields null. The class has no fields, so no state carries
 * from one call to the next.
 */
package net.quatenex.zerobook_android.html;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.application.ZerobookApplication;

/**
 * Implements Html.ImageGetter, whose getDrawable the framework invokes for each img element it
 * parses, passing that element's src attribute as the source string.
 */
public class ImageGetter implements Html.ImageGetter {

    /**
     * Returns a drawable ready to draw, or null. A null source makes endsWith throw a
     * NullPointerException, which lands in the catch below and also gives null, so no Exception
     * from matching or loading reaches the caller.
     */
    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable;
        try {
            // The try covers both the name lookup and the resource load. Resources.getDrawable
            // throws Resources.NotFoundException when an id cannot be resolved, and that is caught
            // here as well.
            drawable = getDrawableRes(source);
        } catch (Exception e) {
            // The failure is only printed as a stack trace. The caller gets null and cannot tell a
            // failed load from a name that was simply not recognised.
            e.printStackTrace();
            return null;
        }
        // getDrawableRes returns null for any source outside the bq0.png to bq153.png set, so this
        // check has to come before setBounds, which would otherwise throw on a null drawable.
        if (drawable == null) {
            return null;
        }
        // A Drawable starts with empty bounds, and the image span that shows it takes its size
        // from those bounds, so without this call the image would occupy no space. Using the
        // intrinsic size places the top-left corner at the origin and keeps the natural size: an
        // image whose intrinsic size is 40 by 24 gets bounds 0, 0, 40, 24.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The sized instance itself is returned, and the framework draws it within the bounds just
        // set.
        return drawable;
    }

    /**
     * Maps a source to one of 154 bundled drawables by its ending alone, ignoring everything
     * before the file name: images/bq12.png and bq12.png both give R.drawable.bq12. Matching is
     * case sensitive and exact on the digits, so BQ12.PNG, bq012.png and bq154.png all fall
     * through to null. For bq012.png, the last eight characters are q012.png, not bq12.png, and
     * the last seven are 012.png, not bq2.png.
     */
    private Drawable getDrawableRes(String source) {
        // The checks run from 0 upward and the first match returns, but at most one suffix can
        // ever match. Each suffix includes the leading bq, so, for example, bq1.png cannot be the
        // ending of bq11.png, whose last seven characters are q11.png. Reordering the checks or
        // inserting new ones therefore does not change which resource is chosen.
        if (source.endsWith("bq0.png")) {
            return getDrawableByRes(R.drawable.bq0);
        }
        if (source.endsWith("bq1.png")) {
            return getDrawableByRes(R.drawable.bq1);
        }
        if (source.endsWith("bq2.png")) {
            return getDrawableByRes(R.drawable.bq2);
        }
        if (source.endsWith("bq3.png")) {
            return getDrawableByRes(R.drawable.bq3);
        }
        if (source.endsWith("bq4.png")) {
            return getDrawableByRes(R.drawable.bq4);
        }
        if (source.endsWith("bq5.png")) {
            return getDrawableByRes(R.drawable.bq5);
        }
        if (source.endsWith("bq6.png")) {
            return getDrawableByRes(R.drawable.bq6);
        }
        if (source.endsWith("bq7.png")) {
            return getDrawableByRes(R.drawable.bq7);
        }
        if (source.endsWith("bq8.png")) {
            return getDrawableByRes(R.drawable.bq8);
        }
        if (source.endsWith("bq9.png")) {
            return getDrawableByRes(R.drawable.bq9);
        }
        // A source such as bq10.png is not taken earlier by the bq0.png check, because its last
        // seven characters are q10.png rather than bq0.png.
        if (source.endsWith("bq10.png")) {
            return getDrawableByRes(R.drawable.bq10);
        }
        if (source.endsWith("bq11.png")) {
            return getDrawableByRes(R.drawable.bq11);
        }
        if (source.endsWith("bq12.png")) {
            return getDrawableByRes(R.drawable.bq12);
        }
        if (source.endsWith("bq13.png")) {
            return getDrawableByRes(R.drawable.bq13);
        }
        if (source.endsWith("bq14.png")) {
            return getDrawableByRes(R.drawable.bq14);
        }
        if (source.endsWith("bq15.png")) {
            return getDrawableByRes(R.drawable.bq15);
        }
        if (source.endsWith("bq16.png")) {
            return getDrawableByRes(R.drawable.bq16);
        }
        if (source.endsWith("bq17.png")) {
            return getDrawableByRes(R.drawable.bq17);
        }
        if (source.endsWith("bq18.png")) {
            return getDrawableByRes(R.drawable.bq18);
        }
        if (source.endsWith("bq19.png")) {
            return getDrawableByRes(R.drawable.bq19);
        }
        if (source.endsWith("bq20.png")) {
            return getDrawableByRes(R.drawable.bq20);
        }
        if (source.endsWith("bq21.png")) {
            return getDrawableByRes(R.drawable.bq21);
        }
        if (source.endsWith("bq22.png")) {
            return getDrawableByRes(R.drawable.bq22);
        }
        if (source.endsWith("bq23.png")) {
            return getDrawableByRes(R.drawable.bq23);
        }
        if (source.endsWith("bq24.png")) {
            return getDrawableByRes(R.drawable.bq24);
        }
        if (source.endsWith("bq25.png")) {
            return getDrawableByRes(R.drawable.bq25);
        }
        if (source.endsWith("bq26.png")) {
            return getDrawableByRes(R.drawable.bq26);
        }
        if (source.endsWith("bq27.png")) {
            return getDrawableByRes(R.drawable.bq27);
        }
        if (source.endsWith("bq28.png")) {
            return getDrawableByRes(R.drawable.bq28);
        }
        if (source.endsWith("bq29.png")) {
            return getDrawableByRes(R.drawable.bq29);
        }
        if (source.endsWith("bq30.png")) {
            return getDrawableByRes(R.drawable.bq30);
        }
        if (source.endsWith("bq31.png")) {
            return getDrawableByRes(R.drawable.bq31);
        }
        if (source.endsWith("bq32.png")) {
            return getDrawableByRes(R.drawable.bq32);
        }
        if (source.endsWith("bq33.png")) {
            return getDrawableByRes(R.drawable.bq33);
        }
        if (source.endsWith("bq34.png")) {
            return getDrawableByRes(R.drawable.bq34);
        }
        if (source.endsWith("bq35.png")) {
            return getDrawableByRes(R.drawable.bq35);
        }
        if (source.endsWith("bq36.png")) {
            return getDrawableByRes(R.drawable.bq36);
        }
        if (source.endsWith("bq37.png")) {
            return getDrawableByRes(R.drawable.bq37);
        }
        if (source.endsWith("bq38.png")) {
            return getDrawableByRes(R.drawable.bq38);
        }
        if (source.endsWith("bq39.png")) {
            return getDrawableByRes(R.drawable.bq39);
        }
        if (source.endsWith("bq40.png")) {
            return getDrawableByRes(R.drawable.bq40);
        }
        if (source.endsWith("bq41.png")) {
            return getDrawableByRes(R.drawable.bq41);
        }
        if (source.endsWith("bq42.png")) {
            return getDrawableByRes(R.drawable.bq42);
        }
        if (source.endsWith("bq43.png")) {
            return getDrawableByRes(R.drawable.bq43);
        }
        if (source.endsWith("bq44.png")) {
            return getDrawableByRes(R.drawable.bq44);
        }
        if (source.endsWith("bq45.png")) {
            return getDrawableByRes(R.drawable.bq45);
        }
        if (source.endsWith("bq46.png")) {
            return getDrawableByRes(R.drawable.bq46);
        }
        if (source.endsWith("bq47.png")) {
            return getDrawableByRes(R.drawable.bq47);
        }
        if (source.endsWith("bq48.png")) {
            return getDrawableByRes(R.drawable.bq48);
        }
        if (source.endsWith("bq49.png")) {
            return getDrawableByRes(R.drawable.bq49);
        }
        if (source.endsWith("bq50.png")) {
            return getDrawableByRes(R.drawable.bq50);
        }
        if (source.endsWith("bq51.png")) {
            return getDrawableByRes(R.drawable.bq51);
        }
        if (source.endsWith("bq52.png")) {
            return getDrawableByRes(R.drawable.bq52);
        }
        if (source.endsWith("bq53.png")) {
            return getDrawableByRes(R.drawable.bq53);
        }
        if (source.endsWith("bq54.png")) {
            return getDrawableByRes(R.drawable.bq54);
        }
        if (source.endsWith("bq55.png")) {
            return getDrawableByRes(R.drawable.bq55);
        }
        if (source.endsWith("bq56.png")) {
            return getDrawableByRes(R.drawable.bq56);
        }
        if (source.endsWith("bq57.png")) {
            return getDrawableByRes(R.drawable.bq57);
        }
        if (source.endsWith("bq58.png")) {
            return getDrawableByRes(R.drawable.bq58);
        }
        if (source.endsWith("bq59.png")) {
            return getDrawableByRes(R.drawable.bq59);
        }
        if (source.endsWith("bq60.png")) {
            return getDrawableByRes(R.drawable.bq60);
        }
        if (source.endsWith("bq61.png")) {
            return getDrawableByRes(R.drawable.bq61);
        }
        if (source.endsWith("bq62.png")) {
            return getDrawableByRes(R.drawable.bq62);
        }
        if (source.endsWith("bq63.png")) {
            return getDrawableByRes(R.drawable.bq63);
        }
        if (source.endsWith("bq64.png")) {
            return getDrawableByRes(R.drawable.bq64);
        }
        if (source.endsWith("bq65.png")) {
            return getDrawableByRes(R.drawable.bq65);
        }
        if (source.endsWith("bq66.png")) {
            return getDrawableByRes(R.drawable.bq66);
        }
        if (source.endsWith("bq67.png")) {
            return getDrawableByRes(R.drawable.bq67);
        }
        if (source.endsWith("bq68.png")) {
            return getDrawableByRes(R.drawable.bq68);
        }
        if (source.endsWith("bq69.png")) {
            return getDrawableByRes(R.drawable.bq69);
        }
        if (source.endsWith("bq70.png")) {
            return getDrawableByRes(R.drawable.bq70);
        }
        if (source.endsWith("bq71.png")) {
            return getDrawableByRes(R.drawable.bq71);
        }
        if (source.endsWith("bq72.png")) {
            return getDrawableByRes(R.drawable.bq72);
        }
        if (source.endsWith("bq73.png")) {
            return getDrawableByRes(R.drawable.bq73);
        }
        if (source.endsWith("bq74.png")) {
            return getDrawableByRes(R.drawable.bq74);
        }
        if (source.endsWith("bq75.png")) {
            return getDrawableByRes(R.drawable.bq75);
        }
        if (source.endsWith("bq76.png")) {
            return getDrawableByRes(R.drawable.bq76);
        }
        if (source.endsWith("bq77.png")) {
            return getDrawableByRes(R.drawable.bq77);
        }
        if (source.endsWith("bq78.png")) {
            return getDrawableByRes(R.drawable.bq78);
        }
        if (source.endsWith("bq79.png")) {
            return getDrawableByRes(R.drawable.bq79);
        }
        if (source.endsWith("bq80.png")) {
            return getDrawableByRes(R.drawable.bq80);
        }
        if (source.endsWith("bq81.png")) {
            return getDrawableByRes(R.drawable.bq81);
        }
        if (source.endsWith("bq82.png")) {
            return getDrawableByRes(R.drawable.bq82);
        }
        if (source.endsWith("bq83.png")) {
            return getDrawableByRes(R.drawable.bq83);
        }
        if (source.endsWith("bq84.png")) {
            return getDrawableByRes(R.drawable.bq84);
        }
        if (source.endsWith("bq85.png")) {
            return getDrawableByRes(R.drawable.bq85);
        }
        if (source.endsWith("bq86.png")) {
            return getDrawableByRes(R.drawable.bq86);
        }
        if (source.endsWith("bq87.png")) {
            return getDrawableByRes(R.drawable.bq87);
        }
        if (source.endsWith("bq88.png")) {
            return getDrawableByRes(R.drawable.bq88);
        }
        if (source.endsWith("bq89.png")) {
            return getDrawableByRes(R.drawable.bq89);
        }
        if (source.endsWith("bq90.png")) {
            return getDrawableByRes(R.drawable.bq90);
        }
        if (source.endsWith("bq91.png")) {
            return getDrawableByRes(R.drawable.bq91);
        }
        if (source.endsWith("bq92.png")) {
            return getDrawableByRes(R.drawable.bq92);
        }
        if (source.endsWith("bq93.png")) {
            return getDrawableByRes(R.drawable.bq93);
        }
        if (source.endsWith("bq94.png")) {
            return getDrawableByRes(R.drawable.bq94);
        }
        if (source.endsWith("bq95.png")) {
            return getDrawableByRes(R.drawable.bq95);
        }
        if (source.endsWith("bq96.png")) {
            return getDrawableByRes(R.drawable.bq96);
        }
        if (source.endsWith("bq97.png")) {
            return getDrawableByRes(R.drawable.bq97);
        }
        if (source.endsWith("bq98.png")) {
            return getDrawableByRes(R.drawable.bq98);
        }
        if (source.endsWith("bq99.png")) {
            return getDrawableByRes(R.drawable.bq99);
        }
        // Three-digit names start here. A source ending in bq100.png reaches this check only after
        // 100 failed suffix tests, since the chain compares the tail of the string once per name
        // in order.
        if (source.endsWith("bq100.png")) {
            return getDrawableByRes(R.drawable.bq100);
        }
        if (source.endsWith("bq101.png")) {
            return getDrawableByRes(R.drawable.bq101);
        }
        if (source.endsWith("bq102.png")) {
            return getDrawableByRes(R.drawable.bq102);
        }
        if (source.endsWith("bq103.png")) {
            return getDrawableByRes(R.drawable.bq103);
        }
        if (source.endsWith("bq104.png")) {
            return getDrawableByRes(R.drawable.bq104);
        }
        if (source.endsWith("bq105.png")) {
            return getDrawableByRes(R.drawable.bq105);
        }
        if (source.endsWith("bq106.png")) {
            return getDrawableByRes(R.drawable.bq106);
        }
        if (source.endsWith("bq107.png")) {
            return getDrawableByRes(R.drawable.bq107);
        }
        if (source.endsWith("bq108.png")) {
            return getDrawableByRes(R.drawable.bq108);
        }
        if (source.endsWith("bq109.png")) {
            return getDrawableByRes(R.drawable.bq109);
        }
        if (source.endsWith("bq110.png")) {
            return getDrawableByRes(R.drawable.bq110);
        }
        if (source.endsWith("bq111.png")) {
            return getDrawableByRes(R.drawable.bq111);
        }
        if (source.endsWith("bq112.png")) {
            return getDrawableByRes(R.drawable.bq112);
        }
        if (source.endsWith("bq113.png")) {
            return getDrawableByRes(R.drawable.bq113);
        }
        if (source.endsWith("bq114.png")) {
            return getDrawableByRes(R.drawable.bq114);
        }
        if (source.endsWith("bq115.png")) {
            return getDrawableByRes(R.drawable.bq115);
        }
        if (source.endsWith("bq116.png")) {
            return getDrawableByRes(R.drawable.bq116);
        }
        if (source.endsWith("bq117.png")) {
            return getDrawableByRes(R.drawable.bq117);
        }
        if (source.endsWith("bq118.png")) {
            return getDrawableByRes(R.drawable.bq118);
        }
        if (source.endsWith("bq119.png")) {
            return getDrawableByRes(R.drawable.bq119);
        }
        if (source.endsWith("bq120.png")) {
            return getDrawableByRes(R.drawable.bq120);
        }
        if (source.endsWith("bq121.png")) {
            return getDrawableByRes(R.drawable.bq121);
        }
        if (source.endsWith("bq122.png")) {
            return getDrawableByRes(R.drawable.bq122);
        }
        if (source.endsWith("bq123.png")) {
            return getDrawableByRes(R.drawable.bq123);
        }
        if (source.endsWith("bq124.png")) {
            return getDrawableByRes(R.drawable.bq124);
        }
        if (source.endsWith("bq125.png")) {
            return getDrawableByRes(R.drawable.bq125);
        }
        if (source.endsWith("bq126.png")) {
            return getDrawableByRes(R.drawable.bq126);
        }
        if (source.endsWith("bq127.png")) {
            return getDrawableByRes(R.drawable.bq127);
        }
        if (source.endsWith("bq128.png")) {
            return getDrawableByRes(R.drawable.bq128);
        }
        if (source.endsWith("bq129.png")) {
            return getDrawableByRes(R.drawable.bq129);
        }
        if (source.endsWith("bq130.png")) {
            return getDrawableByRes(R.drawable.bq130);
        }
        if (source.endsWith("bq131.png")) {
            return getDrawableByRes(R.drawable.bq131);
        }
        if (source.endsWith("bq132.png")) {
            return getDrawableByRes(R.drawable.bq132);
        }
        if (source.endsWith("bq133.png")) {
            return getDrawableByRes(R.drawable.bq133);
        }
        if (source.endsWith("bq134.png")) {
            return getDrawableByRes(R.drawable.bq134);
        }
        if (source.endsWith("bq135.png")) {
            return getDrawableByRes(R.drawable.bq135);
        }
        if (source.endsWith("bq136.png")) {
            return getDrawableByRes(R.drawable.bq136);
        }
        if (source.endsWith("bq137.png")) {
            return getDrawableByRes(R.drawable.bq137);
        }
        if (source.endsWith("bq138.png")) {
            return getDrawableByRes(R.drawable.bq138);
        }
        if (source.endsWith("bq139.png")) {
            return getDrawableByRes(R.drawable.bq139);
        }
        if (source.endsWith("bq140.png")) {
            return getDrawableByRes(R.drawable.bq140);
        }
        if (source.endsWith("bq141.png")) {
            return getDrawableByRes(R.drawable.bq141);
        }
        if (source.endsWith("bq142.png")) {
            return getDrawableByRes(R.drawable.bq142);
        }
        if (source.endsWith("bq143.png")) {
            return getDrawableByRes(R.drawable.bq143);
        }
        if (source.endsWith("bq144.png")) {
            return getDrawableByRes(R.drawable.bq144);
        }
        if (source.endsWith("bq145.png")) {
            return getDrawableByRes(R.drawable.bq145);
        }
        if (source.endsWith("bq146.png")) {
            return getDrawableByRes(R.drawable.bq146);
        }
        if (source.endsWith("bq147.png")) {
            return getDrawableByRes(R.drawable.bq147);
        }
        if (source.endsWith("bq148.png")) {
            return getDrawableByRes(R.drawable.bq148);
        }
        if (source.endsWith("bq149.png")) {
            return getDrawableByRes(R.drawable.bq149);
        }
        if (source.endsWith("bq150.png")) {
            return getDrawableByRes(R.drawable.bq150);
        }
        if (source.endsWith("bq151.png")) {
            return getDrawableByRes(R.drawable.bq151);
        }
        if (source.endsWith("bq152.png")) {
            return getDrawableByRes(R.drawable.bq152);
        }
        // Each R.drawable.bqN named in this chain is a generated resource id, so the matching
        // image resource has to exist for the class to compile. A new name needs both the image
        // and its own check here.
        if (source.endsWith("bq153.png")) {
            return getDrawableByRes(R.drawable.bq153);
        }
        // Reached only after all 154 endsWith tests fail, for example for bq154.png, for an empty
        // source, or for a source with no bq name at its end. getDrawable passes this null on
        // unchanged.
        return null;
    }

    /**
     * Loads a drawable resource by id through the resources of the context returned by
     * ZerobookApplication.getContext(). For an id with no resource behind it,
     * Resources.getDrawable throws Resources.NotFoundException, which getDrawable catches and
     * turns into null.
     */
    private Drawable getDrawableByRes(int resId) {
        // The two-argument getDrawable exists only from API level 21. Older devices must take the
        // one-argument form in the else branch, because calling the newer overload there would
        // fail at run time with a missing-method error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Passing a null theme loads the drawable without applying any theme's attributes.
            return ZerobookApplication.getContext().getResources().getDrawable(resId,
                    null);
        } else {
            // Used only below API level 21, where this overload, which takes no theme, is the one
            // available.
            return ZerobookApplication.getContext().getResources().getDrawable(resId);
        }
    }
}
