// Stands for Fresco's obfuscated DraweeController interface.
package com.facebook.drawee.c;

import com.facebook.drawee.interfaces.DraweeController;

public interface a extends DraweeController {
}
