package de.ralrenor.sardine.model;

import org.simpleframework.xml.Root;

/**
 * The DAV:resourcetype property. Its content (DAV:collection for a folder) is not read, so any
 * child is accepted.
 */
@Root(strict = false)
public class Resourcetype {
}
