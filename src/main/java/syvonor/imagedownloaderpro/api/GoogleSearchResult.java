package syvonor.imagedownloaderpro.api;

import syvonor.imagedownloaderpro.model.GoogleSearchApiResponse;

import java.io.Serializable;

/**
 * One image of a search result page, passed between screens as a Serializable extra.
 */
public class GoogleSearchResult implements Serializable {
    public String title;
    public int width;
    public int height;
    public String imageUrl;
    public String thumbnailUrl;
    // address of the page that shows the image
    public String pageUrl;
    private String imageType;

    public GoogleSearchResult(GoogleSearchApiResponse response) {
        title = response.pt;
        width = Integer.parseInt(response.ow);
        height = Integer.parseInt(response.oh);
        imageUrl = response.ou;
        thumbnailUrl = response.tu;
        pageUrl = response.ru;
        imageType = response.ity;
    }

    /**
     * png and gif keep their type; every other type is saved as jpg.
     */
    public String getFileExtension() {
        return "png".equals(imageType) || "gif".equals(imageType) ? imageType : "jpg";
    }
}
