/*
 * Stand-in for the arch framework (com.arch.*), which no registry serves: opens a JDBC
 * connection through DriverManager with the real driver of the chosen database.
 */
package com.arch.util;

import com.arch.type.DataBaseType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConexaoBancoDadosUtils {

    private DataBaseType tipo;
    private String stringConexao;
    private String usuario;
    private String senha;

    public Connection conectar() throws SQLException {
        return DriverManager.getConnection(stringConexao, usuario, senha);
    }

    public void setTipo(DataBaseType tipo) {
        this.tipo = tipo;
    }

    public void setStringConexao(String stringConexao) {
        this.stringConexao = stringConexao;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }
}
