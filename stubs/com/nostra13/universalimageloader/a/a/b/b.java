// Stands for Universal Image Loader's obfuscated HashCodeFileNameGenerator (1.9.5).
package com.nostra13.universalimageloader.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

public class b extends HashCodeFileNameGenerator {
}
