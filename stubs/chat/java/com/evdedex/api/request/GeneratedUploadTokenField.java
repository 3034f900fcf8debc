// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.api.request;

public class GeneratedUploadTokenField {
    public static class Response {
        public static class Body {
            public String readOtk;
            public String writeOtk;
        }
    }
}
