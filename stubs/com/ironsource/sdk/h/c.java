// Stand-in for ironSource SDK's file type com.ironsource.sdk.h.c (not served): a File made from a parent path and a name.
package com.ironsource.sdk.h;

import java.io.File;

public class c extends File {
    public c(String parent, String name) {
        super(parent, name);
    }
}
