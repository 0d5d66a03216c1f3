/*
 * Stand-in for the arch framework (com.arch.*), which no registry serves: runs a query and keeps
 * its statement and result set together so both can be closed.
 */
package com.arch.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlUtils {

    public static Dados selecionar(Connection connection, String sql) throws SQLException {
        Statement statement = connection.createStatement();
        return new Dados(statement, statement.executeQuery(sql));
    }

    public static class Dados {

        private final Statement statement;
        private final ResultSet resultSet;

        private Dados(Statement statement, ResultSet resultSet) {
            this.statement = statement;
            this.resultSet = resultSet;
        }

        public ResultSet getResultSet() {
            return resultSet;
        }

        public void fechar() {
            try {
                resultSet.close();
                statement.close();
            } catch (SQLException ex) {
                LogUtils.generate(ex);
            }
        }
    }
}
