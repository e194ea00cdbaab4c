// Stand-in for the doris media picker's MediaModel (com.doris.media.picker.model.MediaModel):
// one picked file, by display name and real file path.
package com.doris.media.picker.model;

public class MediaModel {

    private String name = "";
    private String path = "";

    public MediaModel() {
    }

    public MediaModel(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
