/*
 * Matches a promo code typed by the user against six-character codes derived on the fly and
 * reports the match through InterfacesIap.onResult as an id and a kind. Each code comes from a
 * format string, the build's application id, the current date and a scope. Checks run in a fixed
 * order: the literal RESET, then all cities, then each available country, then each city, and the
 * first match wins. No match, or any exception, yields id 0 with an empty kind. resetOffline
 * undoes city purchases by calling Ville.retirerAchatVille for every listed city.
 */
package com.brameLia.Coeur.Utilities;

import com.brameLia.Coeur.BuildConfig;
import com.brameLia.Coeur.Objects.SQLLite.Pays;
import com.brameLia.Coeur.Objects.SQLLite.Ville;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class IapUtilities {


    /**
     * Each code is the first six hex digits of the SHA-1 of the formatted schema. Hex.encodeHex
     * emits lowercase digits, so the case-sensitive equals never matches uppercase input.
     */
    public static void getBuyCodeCorrespondance(String pPromoCode, InterfacesIap pReturnInterface){
        try{
            // Chemin du schéma de base
            String schemaBuyCode = "BUY_CODE_SALT_PREFIX_%1$s-%2$s-%3$s-%4$d_BUY_CODE_SALT_SUFFIX";

            // GENERATION DE CODES POSSIBLES PAR LA PROMOTION
            // Code qui achète toutes les villes

            // Codes TTL Année, Mois et Jour
            String schemaCodeAllCitiesAnnee = String.format(schemaBuyCode, BuildConfig.CURRENT_APPLICATION, getDateForBuyCode("Année"),"all", -1);
            // Three date granularities give each scope three valid codes at once: one for the
            // current year, one for the current month and one for the current day. The all-cities
            // scope fills the id slot with -1.
            String schemaCodeAllCitiesMois = String.format(schemaBuyCode, BuildConfig.CURRENT_APPLICATION, getDateForBuyCode("Mois"),"all", -1);
            String schemaCodeAllCitiesJour = String.format(schemaBuyCode, BuildConfig.CURRENT_APPLICATION, getDateForBuyCode("Jour"),"all", -1);
            // These digests are computed before the RESET check, so an exception here answers (0,
            // "") even when RESET was typed.
            String codeAllCitiesAnnee = new String(Hex.encodeHex(DigestUtils.sha1(schemaCodeAllCitiesAnnee))).substring(0, 6);
            String codeAllCitiesMois = new String(Hex.encodeHex(DigestUtils.sha1(schemaCodeAllCitiesMois))).substring(0, 6);
            String codeAllCitiesJour = new String(Hex.encodeHex(DigestUtils.sha1(schemaCodeAllCitiesJour))).substring(0, 6);


            // Code Reset
            if(pPromoCode.equals("RESET")){
                pReturnInterface.onResult(0, "reset");
                return;
            }else{
                // The all-cities match reports -1 as its id.
                if(codeAllCitiesAnnee.equals(pPromoCode) || codeAllCitiesMois.equals(pPromoCode) || codeAllCitiesJour.equals(pPromoCode)){
                    pReturnInterface.onResult(-1, "all");
                    return;
                }
                else{
                    // Generation des codes valides pour tous les pays
                    for (Pays unPays: Pays.getPaysAvailable("")) {
                        // Codes are rebuilt for every available country on each call, three SHA-1
                        // digests per country.
                        String schemaCodeCountryAnnee = String.format(schemaBuyCode, BuildConfig.CURRENT_APPLICATION, getDateForBuyCode("Année"), "country", unPays.getIdPays());
                        String schemaCodeCountryMois = String.format(schemaBuyCode, BuildConfig.CURRENT_APPLICATION, getDateForBuyCode("Mois"), "country", unPays.getIdPays());
                        String schemaCodeCountryJour = String.format(schemaBuyCode, BuildConfig.CURRENT_APPLICATION, getDateForBuyCode("Jour"), "country", unPays.getIdPays());

                        String codeCountryAnnee = new String(Hex.encodeHex(DigestUtils.sha1(schemaCodeCountryAnnee))).substring(0, 6);
                        String codeCountryMois = new String(Hex.encodeHex(DigestUtils.sha1(schemaCodeCountryMois))).substring(0, 6);
                        String codeCountryJour = new String(Hex.encodeHex(DigestUtils.sha1(schemaCodeCountryJour))).substring(0, 6);

                        if (codeCountryAnnee.equals(pPromoCode) || codeCountryMois.equals(pPromoCode) || codeCountryJour.equals(pPromoCode)) {
                            // The kind string tells the caller whether the id is a country id or a
                            // city id, since both are plain integers.
                            pReturnInterface.onResult(unPays.getIdPays(), "country");
                            return;
                        }
                    }
                    // Generation des codes valides pour toutes les villes
                    for (Ville uneVille: Ville.getVillesList()) {

                        String schemaCodeCityAnnee = String.format(schemaBuyCode, BuildConfig.CURRENT_APPLICATION, getDateForBuyCode("Année"), "city", uneVille.getIdVille());
                        String schemaCodeCityMois = String.format(schemaBuyCode, BuildConfig.CURRENT_APPLICATION, getDateForBuyCode("Mois"), "city", uneVille.getIdVille());
                        String schemaCodeCityJour = String.format(schemaBuyCode, BuildConfig.CURRENT_APPLICATION, getDateForBuyCode("Jour"), "city", uneVille.getIdVille());

                        String codeCityAnnee = new String(Hex.encodeHex(DigestUtils.sha1(schemaCodeCityAnnee))).substring(0, 6);
                        String codeCityMois = new String(Hex.encodeHex(DigestUtils.sha1(schemaCodeCityMois))).substring(0, 6);
                        String codeCityJour = new String(Hex.encodeHex(DigestUtils.sha1(schemaCodeCityJour))).substring(0, 6);

                        if (codeCityAnnee.equals(pPromoCode) || codeCityMois.equals(pPromoCode) || codeCityJour.equals(pPromoCode)) {
                            // Cities are tried only after every country failed to match.
                            pReturnInterface.onResult(uneVille.getIdVille(), "city");
                            return;
                        }
                    }
                }
            }
            // Reached when nothing matched. This is the same (0, "") answer as the catch, so
            // callers cannot tell an error from an unknown code.
            pReturnInterface.onResult(0, "");
        }catch (Exception e){
            pReturnInterface.onResult(0, "");
        }

    }

    /**
     * SimpleDateFormat and Date use the device's default time zone and locale, so each code's
     * validity window turns over at local midnight.
     */
    private static String getDateForBuyCode(String pAjustement){
        DateFormat df = null;
        if(pAjustement.equals("Jour")){
            // M and d are unpadded, so month 3 and day 5 give "3", then the four-digit year, then
            // "5".
            df = new SimpleDateFormat("Myyyyd");
        }else if(pAjustement.equals("Mois")){
            df = new SimpleDateFormat("Myyyy");
        }else if(pAjustement.equals("Année")){
            df = new SimpleDateFormat("yyyy");
        }else{
            // Any other key yields an empty date part; the callers above pass only the three
            // supported keys.
            return "";
        }

        Date date = new Date();
        return df.format(date);
    }

    /**
     * Loops over every listed city without checking which were bought, leaving each removal to
     * retirerAchatVille.
     */
    public static void resetOffline(){
        for (Ville uneVille: Ville.getVillesList()) {
            Ville.retirerAchatVille(uneVille.getIdVille());
        }
    }
}
