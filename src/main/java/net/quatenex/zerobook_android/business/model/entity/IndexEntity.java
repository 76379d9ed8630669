package net.quatenex.zerobook_android.business.model.entity;

/**
 * The index page as the server answers /index.htm; IndexModel hands it on whole.
 */
public class IndexEntity {

}
