package com.obmevia.qiezisocial.model;

/**
 * Keys of the ArcSoft face detection SDK. Placeholders: the real keys are the SDK owner's licence
 * and are not part of this tree.
 */
public class FaceDB {
    public static String appid = "FACEDB_APPID_PLACEHOLDER";
    public static String fd_key = "FACEDB_FDKEY_PLACEHOLDER";
}
