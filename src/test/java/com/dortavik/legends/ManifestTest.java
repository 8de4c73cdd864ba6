/*
 * Robolectric tests that the merged manifest gives the app its package name, its label, icon and
 * theme resources, and a push-message permission. The permission must be declared by this same
 * package with signature protection and also requested by the app.
 */
package com.dortavik.legends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void appLoadsWithLabelIconAndTheme() {
    assertEquals("com.dortavik.legends", app.getPackageName());
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals(R.string.app_name, info.labelRes);
    assertEquals(R.drawable.app_icon, info.icon);
    assertEquals(R.style.UnityThemeSelector, info.theme);
    // Resolves labelRes through the package manager, so the displayed label must match the text of
    // the app_name string and not just its id.
    assertEquals(app.getString(R.string.app_name), info.loadLabel(app.getPackageManager()).toString());
  }

  @Test
  public void pushPermissionIsDeclaredSignatureProtectedAndRequested() throws Exception {
    // The app's Manifest class and the resources package's Manifest class must agree on the
    // permission string. The lookups below then test one shared name.
    assertEquals(Manifest.permission.C2D_MESSAGE,
        com.dortavik.legends.resources.Manifest.permission.C2D_MESSAGE);
    PackageManager pm = app.getPackageManager();
    PermissionInfo permission = pm.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
    assertEquals(app.getPackageName(), permission.packageName);
    assertEquals(PermissionInfo.PROTECTION_SIGNATURE, permission.getProtection());
    // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
    PackageInfo pkg = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
    assertTrue(Arrays.asList(pkg.requestedPermissions).contains(Manifest.permission.C2D_MESSAGE));
  }
}
