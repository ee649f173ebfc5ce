/*
 * Lists the typefaces a user can pick and maps each one to the Android font resource that renders
 * it. getAllfont supplies the selectable set in declaration order, and getFont turns a chosen
 * constant into a resource id for loading.
 */
package com.altavex.Util;

import com.peltator.videorecording.R;

public enum Fonts {
    Roboto_Light,
    Roboto_Regular,
    Roboto_Bold,
    Poppins_Light,
    Poppins_Regular,
    Poppins_Bold,
    RedHotMono_Light,
    RedHotMono_Regular,
    RedHotMono_Bold,
    Hurricane,
    Bebasneue,
    Lobster,
    Smokum,
    Pacifico,
    Amaticsc_Regular,
    Amaticsc_Bold,
    PlayFaiDiaplay_Light,
    PlayFaiDiaplay_regular,
    PlayFaiDiaplay_bold;

    /**
     * Builds a new array on each call, so callers may change it freely. It holds all 19 constants
     * in the same order as values().
     */
    public static Fonts[] getAllfont() {
        return new Fonts[]{
                Roboto_Light,
                Roboto_Regular,
                Roboto_Bold,
                Poppins_Light,
                Poppins_Regular,
                Poppins_Bold,
                RedHotMono_Light,
                RedHotMono_Regular,
                RedHotMono_Bold,
                Hurricane,
                Bebasneue,
                Lobster,
                Smokum,
                Pacifico,
                Amaticsc_Regular,
                Amaticsc_Bold,
                PlayFaiDiaplay_Light,
                PlayFaiDiaplay_regular,
                PlayFaiDiaplay_bold
        };


    }

    /**
     * Returns the font resource id for the given constant. A null argument throws
     * NullPointerException from the enum switch.
     */
    public static int getFont(Fonts fonts) {
        switch (fonts
        ) {
            case Roboto_Bold:
                return R.font.roboto_bold;

            case Roboto_Light:
                return R.font.roboto_light;

            case Poppins_Light:
                return R.font.poppins_light;
            case Poppins_Regular:
                return R.font.poppins_regular;
            case Poppins_Bold:
                return R.font.poppins_bold;
            case RedHotMono_Light:
                return R.font.redhatmono_light;
            case RedHotMono_Regular:
                return R.font.redhatmono_regular;
            case RedHotMono_Bold:
                return R.font.redhatmono_bold;
            case Hurricane:
                return R.font.hurricane_regular;
            case Bebasneue:
                return R.font.bebasneue_regular;
            case Lobster:
                return R.font.lobster_regular;
            case Smokum:
                return R.font.smokum_regular;
            case Pacifico:
                return R.font.pacifico_regular;
            case Amaticsc_Regular:
                return R.font.amaticsc_regular;
            case Amaticsc_Bold:
                return R.font.amaticsc_bold;
            case PlayFaiDiaplay_Light:
                return R.font.playfairdisplay_light;
            case PlayFaiDiaplay_regular:
                return R.font.playfairdisplay_regular;
            case PlayFaiDiaplay_bold:
                return R.font.playfairdisplay_bold;

            // Roboto_Regular has no case of its own and resolves here, and so does any constant
            // added without a case.
            default:
                return R.font.roboto_regular;
        }
    }
}
