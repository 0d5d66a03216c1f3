/*
 * Turns file names in the /imagem/ folder at the classpath root into URL strings that a JavaFX
 * Image can load.
 */
package br.com.talvitia.util;

/**
 * Classe utilitária para classes imagem.
 */
public class ImagemUtils {
    
    private final String LOCALIMAGEM = "/imagem/";

    public String getAberturaJWS(){
        // getResource returns null for a missing file, so each getter then throws
        // NullPointerException instead of returning a value.
        return (getClass().getResource(LOCALIMAGEM+"abertura_jws.png")).toString();
    }
    
    public String getIcone(){
        return (getClass().getResource(LOCALIMAGEM+"icone.png")).toString();
    }
    
    public String getLogin(){
        return (getClass().getResource(LOCALIMAGEM+"login.png")).toString();
    }
    
    public String getSairMinimizar(){
        return (getClass().getResource(LOCALIMAGEM+"sair_minimizar.png")).toString();
    }
    
    public String getSplash(){
        return (getClass().getResource(LOCALIMAGEM+"splash.jpg")).toString();
    }
    
    public String getImgJogoFundo() {
        return (getClass().getResource(LOCALIMAGEM + "jogo_fundo.png")).toString();
    }
    
}
