package net.quatenex.zerobook_android.entity;

/**
 * One album folder of pictures, as AlbumOpt keeps them.
 */
public class ImageBucket {

}
