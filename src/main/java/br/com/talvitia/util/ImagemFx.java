/*
 * Keeps one shared instance that loads each image, on its first request, from the URL ImagemUtils
 * supplies, and returns the same Image on every later call.
 */
package br.com.talvitia.util;

import javafx.scene.image.Image;

public class ImagemFx {
    
    private static ImagemFx instancia;
    private ImagemUtils imagem = new ImagemUtils();
    private Image imgIcone;
    private Image imgLogin;
    private Image imgLogo;
    private Image imgSairMinimizar;
    private Image imgJogoFundo;
    private Image imgSplash;

    private ImagemFx() {}

    /**
     * Because the method is synchronized, concurrent first calls create only one instance. The
     * image getters below are not synchronized.
     */
    public static synchronized ImagemFx getInstancia(){
        if(instancia == null){
            instancia = new ImagemFx();
        }
        return instancia;
    }
    
    public Image getImgIcone(){
        if(imgIcone == null){
            // The Image is created only when the field is still null, so each file is read once
            // and the same object is returned afterwards.
            this.imgIcone = new Image(imagem.getIcone());
        }
        return this.imgIcone;
    }

    public Image getImgLogin() {
        if(imgLogin==null){
            this.imgLogin = new Image(imagem.getLogin());
        }
        return imgLogin;
    }
    
    public Image getImgSairMinimizar(){
        if(imgSairMinimizar == null){
            this.imgSairMinimizar = new Image(imagem.getSairMinimizar());
        }
        return imgSairMinimizar;
    }

    public Image getImgSplash() {
        if (imgSplash == null) {
            imgSplash = new Image(imagem.getSplash());
        }
        return imgSplash;
    }
    
    public Image getImgJogoFundo() {
        if (imgJogoFundo == null) {
            imgJogoFundo = new Image(imagem.getImgJogoFundo());
        }
        return imgJogoFundo;
    }
    
}
