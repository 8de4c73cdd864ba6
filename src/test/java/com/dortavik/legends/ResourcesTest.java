/*
 * Robolectric tests of the app's compiled resources. The first test walks every nested class of
 * three R classes and checks that each id names the resource its field names, under the app's own
 * package. It also checks that no id exists just past the highest entry of each type, or past the
 * highest type. Styleable index fields are checked against the attr ids in their arrays. The other
 * tests inflate a notification layout through RemoteViews and resolve drawables, raw files,
 * strings, colour state lists and styled attributes.
 */
package com.dortavik.legends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void everyIdOfTheThreeRClassesNamesItsResource() throws Exception {
    for (Class<?> r : new Class<?>[] {R.class, com.dortavik.legends.resources.R.class,
        com.android.vending.billing.R.class}) {
      // Holds the highest package-and-type prefix seen, the top 16 bits of an id.
      int lastType = 0;
      for (Class<?> type : r.getClasses()) {
        String typeName = type.getSimpleName();
        if (typeName.equals("styleable")) {
          checkStyleables(type);
          continue;
        }
        int last = 0;
        for (Field field : type.getFields()) {
          int id = field.getInt(null);
          // Library R classes are expected to carry ids under the app's package. The R class name
          // is the failure message, so a failure shows which class broke.
          assertEquals(r.getName(), "com.dortavik.legends:" + typeName + "/" + field.getName(),
              res.getResourceName(id));
          last = Math.max(last, id);
        }
        // Ids in a type are checked only above the largest one. For example, if the largest id is
        // 0x7f020005, then 0x7f020006 must not exist.
        assertAbsent(last + 1);
        lastType = Math.max(lastType, last >>> 16);
      }
      // With a highest prefix of 0x7f02, this probes 0x7f030000, the first id of the next type,
      // which must not exist.
      assertAbsent((lastType + 1) << 16);
    }
  }

  /**
   * A field such as SignInButton_buttonSize is split at its first underscore. This gives the array
   * SignInButton and the attr buttonSize. The field's value is an index into that array, which
   * must hold attr/buttonSize.
   */
  private void checkStyleables(Class<?> styleable) throws Exception {
    for (Field field : styleable.getFields()) {
      // The int[] arrays themselves are skipped. They are only reached through their index fields.
      if (field.getType() != int.class) {
        continue;
      }
      String name = field.getName();
      int[] attrs = (int[]) styleable.getField(name.substring(0, name.indexOf('_'))).get(null);
      assertEquals("com.dortavik.legends:attr/" + name.substring(name.indexOf('_') + 1),
          res.getResourceName(attrs[field.getInt(null)]));
    }
  }

  /**
   * If getResourceName throws NotFoundException, fail is never reached and the exception is
   * swallowed. If the id resolves, the AssertionError from fail is not caught and propagates with
   * the resource name.
   */
  private void assertAbsent(int id) {
    try {
      fail("unexpected resource " + res.getResourceName(id));
    } catch (Resources.NotFoundException expected) {
    }
  }

  @Test
  public void backgroundImageNotificationInflatesWithItsViewsAndSound() throws Exception {
    RemoteViews remote = new RemoteViews(app.getPackageName(), R.layout.onesignal_bgimage_notif_layout);
    remote.setTextViewText(R.id.os_bgimage_notif_title, "Title");
    remote.setTextViewText(R.id.os_bgimage_notif_body, "Body");
    // Applying into a FrameLayout parent inflates the layout, then replays the two text actions.
    // The returned root must be the align layout.
    View view = remote.apply(app, new FrameLayout(app));
    assertEquals(R.id.os_bgimage_notif_bgimage_align_layout, view.getId());
    assertTrue(view.findViewById(R.id.os_bgimage_notif_bgimage) instanceof ImageView);
    assertTrue(view.findViewById(R.id.os_bgimage_notif_bgimage_right_aligned) instanceof ImageView);
    assertEquals("Title", ((TextView) view.findViewById(R.id.os_bgimage_notif_title)).getText());
    assertEquals("Body", ((TextView) view.findViewById(R.id.os_bgimage_notif_body)).getText());
    for (int icon : new int[] {R.drawable.ic_onesignal_large_icon_default,
        R.drawable.ic_stat_onesignal_default, R.drawable.ic_os_notification_fallback_white_24dp,
        R.drawable.notify_icon_small}) {
      // Each listed drawable must load and report an intrinsic width of exactly 1.
      assertEquals(1, app.getDrawable(icon).getIntrinsicWidth());
    }
    for (int raw : new int[] {R.raw.notification, R.raw.consumer_onesignal_keep}) {
      try (InputStream in = res.openRawResource(raw)) {
        // read returns -1 only at end of stream, so this requires at least one byte.
        // try-with-resources closes each stream.
        assertTrue(in.read() >= 0);
      }
    }
  }

  @Test
  public void playServicesTextsColoursAndAttributesResolve() {
    // The string is a format string, so the argument must appear in its output.
    assertTrue(app.getString(R.string.common_google_play_services_install_text, "Legends")
        .contains("Legends"));
    assertTrue(res.getInteger(R.integer.google_play_services_version) > 0);
    ColorStateList text = app.getColorStateList(R.color.common_google_signin_btn_text_dark);
    int pressed = text.getColorForState(
        new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed}, 0);
    // An empty state set must fall through to the disabled entry, which must differ from the
    // enabled and pressed colour.
    int disabled = text.getColorForState(new int[] {}, 0);
    assertEquals(app.getColor(R.color.common_google_signin_btn_text_dark_pressed), pressed);
    assertEquals(app.getColor(R.color.common_google_signin_btn_text_dark_disabled), disabled);
    assertNotEquals(pressed, disabled);

    // One attribute set feeds both styleables. Each TypedArray reads only the attrs in its own
    // array.
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.buttonSize, "icon_only")
        .addAttribute(R.attr.colorScheme, "light")
        .addAttribute(R.attr.scopeUris, "https://example.org/scope")
        .addAttribute(R.attr.imageAspectRatioAdjust, "adjust_width")
        .addAttribute(R.attr.imageAspectRatio, "1.5")
        .addAttribute(R.attr.circleCrop, "true")
        .build();
    TypedArray button = app.obtainStyledAttributes(attrs, R.styleable.SignInButton);
    // The enum names resolve to ints: icon_only to 2, light to 1, and adjust_width to 1 further
    // down.
    assertEquals(2, button.getInt(R.styleable.SignInButton_buttonSize, -1));
    assertEquals(1, button.getInt(R.styleable.SignInButton_colorScheme, -1));
    assertEquals("https://example.org/scope", button.getString(R.styleable.SignInButton_scopeUris));
    // Each TypedArray is recycled once it has been read.
    button.recycle();
    TypedArray image = app.obtainStyledAttributes(attrs, R.styleable.LoadingImageView);
    assertEquals(1, image.getInt(R.styleable.LoadingImageView_imageAspectRatioAdjust, -1));
    assertEquals(1.5f, image.getFloat(R.styleable.LoadingImageView_imageAspectRatio, 0), 0);
    assertTrue(image.getBoolean(R.styleable.LoadingImageView_circleCrop, false));
    image.recycle();
  }
}
