// Stands for Fresco's DraweeController (stand-in image pipeline): what a SimpleDraweeView shows.
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
