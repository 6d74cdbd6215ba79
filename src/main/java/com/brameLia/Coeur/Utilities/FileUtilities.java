package com.brameLia.Coeur.Utilities;

import java.io.File;

public class FileUtilities {

    /**
     * Deletes a file, or a folder with everything it holds.
     */
    public static boolean deleteDirectory(File fichier)
    {
        File[] contenu = fichier.listFiles();
        if (contenu != null)
        {
            for (File enfant : contenu)
                deleteDirectory(enfant);
        }
        return fichier.delete();
    }
}
