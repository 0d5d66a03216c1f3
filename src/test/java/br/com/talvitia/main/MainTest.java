/*
 * Boots the real program once on a background thread, then drives its JavaFX windows: the menu's
 * host-name label and command-line parameters, a Ctrl shortcut that changes opacity, and opening,
 * minimising and reopening the CRUD logic screen. All tests share that one launched application
 * and the menu stage found during set-up.
 */
package br.com.talvitia.main;

import static br.com.talvitia.FxTestUtils.aguarda;
import static br.com.talvitia.FxTestUtils.botao;
import static br.com.talvitia.FxTestUtils.clique;
import static br.com.talvitia.FxTestUtils.janela;
import static br.com.talvitia.FxTestUtils.naFx;
import static br.com.talvitia.FxTestUtils.no;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.talvitia.logica.LogicType;
import br.com.talvitia.logica.LogicaController;

import java.net.InetAddress;

import javafx.application.Application;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Pagination;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the program as a user does, through Main: Weld, Aplicacao.start, the splash, then the menu.
 */
class MainTest {

    /**
     * Found once after launch and shared by every test, so a test that changes this stage affects
     * what later tests see.
     */
    private static Stage menu;

    @BeforeAll
    static void iniciaPrograma() throws Exception {
        // Application.launch blocks until the application exits, so it needs its own thread;
        // "--chave=valor" is the named parameter read back in the first test.
        Thread programa = new Thread(() -> Application.launch(Main.class, "--chave=valor"));
        // Daemon, so the still-running program does not keep the JVM alive after the tests.
        programa.setDaemon(true);
        programa.start();
        // Aplicacao.start runs once the toolkit is up.
        for (int i = 0; i < 400 && Aplicacao.getInstancia() == null; i++) {
            // At most 400 polls of 50 ms, about 20 seconds; if the instance is still null, set-up
            // goes on to the window lookup anyway.
            Thread.sleep(50);
        }
        menu = janela("labelWorkingCopy");
    }

    @Test
    void menuMostraComputadorEParametrosExternos() throws Exception {
        Label computador = no(menu.getScene().getRoot(), "labelWorkingCopy");
        // Only the ending is checked: ": " followed by this machine's host name.
        assertTrue(computador.getText().endsWith(": " + InetAddress.getLocalHost().getHostName()));
        assertEquals("valor", Aplicacao.getInstancia().getParametroExterno("chave"));
        // A parameter that was not passed gives an empty string, not null.
        assertEquals("", Aplicacao.getInstancia().getParametroExterno("ausente"));
    }

    @Test
    void atalhoMudaOpacidadeDaJanela() throws Exception {
        Parent raiz = menu.getScene().getRoot();
        // The KeyEvent flags are shift, control, alt and meta, so this is Ctrl+Divide released on
        // the root, which sets opacity to 0.99.
        naFx(() -> raiz.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.DIVIDE, false, true, false, false)));
        assertEquals(0.99, menu.getOpacity(), 0.001);
        // Ctrl+Multiply returns the shared menu to full opacity.
        naFx(() -> raiz.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.MULTIPLY, false, true, false, false)));
        assertEquals(1.0, menu.getOpacity(), 0.001);
    }

    @Test
    void paginaAbreTelaDaLogicaEIconeMinimiza() throws Exception {
        Pagination paginacao = no(menu.getScene().getRoot(), "pagination");
        naFx(() -> paginacao.setCurrentPageIndex(1));
        // The button is found by its text inside the pagination; the second argument is the
        // failure message.
        Button criaCrud = aguarda(() -> botao(paginacao, "Criar lógica de CRUD"), "Página sem botão");
        naFx(criaCrud::fire);
        // Firing the button stores CRUD in the static LogicaController.logicaPadrao.
        assertEquals(LogicType.CRUD, LogicaController.logicaPadrao);
        Stage logica = janela("labelTituloInicioDesenvolvimento");
        assertEquals("CRUD", ((Label) no(logica.getScene().getRoot(), "labelTituloInicioDesenvolvimento")).getText());

        // Minimised, the screen shows the menu again; opening it once more closes the minimised one.
        naFx(() -> clique(no(logica.getScene().getRoot(), "imageViewSairMinimizar"), 10));
        naFx(criaCrud::fire);
        // Firing again while the first logic screen is minimised closes that stage, and a new one
        // is looked up.
        assertFalse(logica.isShowing());
        Stage logicaDeNovo = janela("labelTituloInicioDesenvolvimento");

        naFx(() -> clique(no(logicaDeNovo.getScene().getRoot(), "imageViewSairMinimizar"), 50));
        // Leaving the second logic screen brings the menu back, looked up afresh rather than
        // through the field menu.
        Stage menuDeNovo = janela("labelWorkingCopy");
        naFx(() -> clique(no(menuDeNovo.getScene().getRoot(), "imageViewSairMinimizar"), 10));
        // The menu's own icon iconifies the window instead of closing it.
        assertTrue(menuDeNovo.isIconified());
    }
}
