/*
 * Holds the allowed image sizes, compression levels and file extensions for a dynamic image as
 * public static arrays, plus a fixed cache time.
 */
package ch.ic21.colossus.api.constants;

public class DynamicImageConstants {

    /**
     * The entries are not fully sorted, since 1280 and 1920 come before 1200, so a lookup has to
     * scan the array rather than assume order.
     */
    public static final int[] VALID_IMAGE_SIZES = new int[] {

                8,
                16,
                24,
                32,
                35,
                40,
                48,
                64,
                76,
                80,
                100,110,120,130,140,150,160,170,180,190,200,210,220,230,240,250,260,270,280,290,
                300,320,
                350,380,
                400,
                420,
                450,
                480,
                500,
                520, 550, 580,
                600, 650,
                700, 750, 800, 850, 900, 950,
                1000, 1100, 1280, 1920, 1200, 1300, 1400, 1500, 1600, 1700, 1800, 1900, 2000
    };


    /**
     * The compression levels run in steps of ten, from 10 up to 100.
     */
    public static final int[] VALID_IMAGE_COMPRESSIONS = new int[] {
        10, 20, 30, 40, 50, 60, 70, 80, 90, 100
    };


    /**
     * The extensions are lower-case and have no leading dot.
     */
    public static final String[] VALID_IMAGE_EXTENSIONS = new String[] {

        "png",
            "jpg",
            "gif",
            "ico",
            "svg"

    };

    public static final int DYNAMIC_IMAGE_CACHE_TIME = 14400;


}
