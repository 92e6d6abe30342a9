/*
 * Loads the image asset paths once and shares them through a lazily created single instance. Every
 * later getInstance call returns that instance and the same list object.
 */
package com.cyritix.jigsawpuzzleanimals.model;

import android.content.Context;
import android.content.res.AssetManager;

import java.util.ArrayList;

public class ImageList {
    private static final String IMAGE_PATH = "images";
    private static ImageList instance;

    private ArrayList<String> resources;

    private ImageList(Context context) {
        this.resources = loadImages(context);
    }

    private ArrayList<String> loadImages(Context context) {
        ArrayList<String> result = new ArrayList<String>();
        AssetManager assets = context.getAssets();

        try {
            String[] imageList = assets.list(IMAGE_PATH);
            for (String imageName : imageList) {
                // Keeps names containing "image" and prefixes the folder, so image1.jpg becomes
                // images/image1.jpg and other files are skipped.
                if (imageName.contains("image")) result.add(String.format("%s/%s", IMAGE_PATH, imageName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listing errors are only printed, so they also end here as this exception.
        if (result.size() == 0) {
            throw new RuntimeException("Failed to load images in assets folder. No image is found!");
        }
        return result;
    }

    public ArrayList<String> getImageList() {
        return resources;
    }

    public static ImageList getInstance(Context context) {
        // The context is read only when the instance is first built.
        if (instance == null) {
            instance = new ImageList(context);
        }
        return instance;
    }
}
