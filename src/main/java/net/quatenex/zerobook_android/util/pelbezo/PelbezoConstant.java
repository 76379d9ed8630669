package net.quatenex.zerobook_android.util.pelbezo;

/**
 * Intent action, category and package names for the external app. PelbezoUtil checks the package
 * for install and version.
 */
public class PelbezoConstant {

  public final static String PELBEZO_APP_ACTION = "android.intent.action.PELBEZO";
  public final static String PELBEZO_PLUGIN_ACTION = "android.intent.action.PELBEZO_ZEROBOOK";
  public final static String PELBEZO_CATEGORY_RUN = "android.intent.category.PELBEZO.RUN";
  public final static String PELBEZO_CATEGORY_LOGIN = "android.intent.category.PELBEZO.LOGIN";
  public final static String PELBEZO_PACKAGE_NAME = "pelbezo.imeeting";

}
