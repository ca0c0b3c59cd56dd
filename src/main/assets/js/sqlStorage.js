// launchbox.SQLStorage.openDatabase(name, version, displayName, estimatedSize, creationCallback)
// gives a WebSQL-shaped database, kept encrypted by the native side for this application and the
// open account: version, transaction, readTransaction and changeVersion. A transaction runs its
// executeSql(sql, args, callback, errorCallback) statements in order and commits, or rolls back
// when a failed statement's error callback does not return false.
(function () {
  var nextId = 1;

  function call(method, data) {
    return launchbox.bridge.promise('SQLStorage', method, data);
  }

  function SQLError(error) {
    this.code = error.code;
    this.message = error.message;
  }

  function Transaction() {
    this.statements = [];
  }

  Transaction.prototype.executeSql = function (sql, args, callback, errorCallback) {
    this.statements.push({sql: sql, args: args || [], callback: callback, errorCallback: errorCallback});
  };

  function run(database, readOnly, body, errorCallback, successCallback) {
    var transaction = new Transaction();
    function next() {
      var statement = transaction.statements.shift();
      if (!statement) {
        return null;
      }
      return call('executeSql', {id: database.id, sql: statement.sql, params: statement.args,
        version: database.version, readOnly: readOnly}).then(function (result) {
        var rows = result.rows;
        if (statement.callback) {
          statement.callback(transaction, {insertId: result.insertId, rowsAffected: result.rowsAffected,
            rows: {length: rows.length, item: function (i) { return rows[i]; }}});
        }
      }, function (error) {
        var sqlError = new SQLError(error);
        if (!statement.errorCallback || statement.errorCallback(transaction, sqlError) !== false) {
          throw sqlError;
        }
      }).then(next);
    }
    database.queue = database.queue.then(function () {
      return call('beginTransaction', {id: database.id}).then(function () {
        body(transaction);
        return next();
      }).then(function () {
        return call('endTransaction', {id: database.id, commit: true});
      }).then(function () {
        if (successCallback) {
          successCallback();
        }
      }, function (error) {
        return call('endTransaction', {id: database.id, commit: false}).catch(function () {}).then(function () {
          if (errorCallback) {
            errorCallback(error instanceof SQLError ? error : new SQLError({code: 0, message: String(error)}));
          }
        });
      });
    }, function (error) {
      if (errorCallback) {
        errorCallback(new SQLError(error));
      }
      throw error;
    });
  }

  function Database(name, version, creationCallback) {
    var database = this;
    this.id = String(nextId++);
    this.version = version || '';
    this.queue = call('openDatabase', {id: this.id, name: name, version: this.version}).then(function (opened) {
      database.version = opened.version;
      if (opened.hasCreatedDatabase && creationCallback) {
        creationCallback(database);
      }
    });
  }

  Database.prototype.transaction = function (body, errorCallback, successCallback) {
    run(this, false, body, errorCallback, successCallback);
  };

  Database.prototype.readTransaction = function (body, errorCallback, successCallback) {
    run(this, true, body, errorCallback, successCallback);
  };

  Database.prototype.changeVersion = function (oldVersion, newVersion, body, errorCallback, successCallback) {
    var database = this;
    database.queue = database.queue.then(function () {
      return call('changeVersion', {id: database.id, oldVersion: oldVersion, newVersion: newVersion});
    }).then(function () {
      database.version = newVersion;
      run(database, false, body || function () {}, errorCallback, successCallback);
    }, function (error) {
      if (errorCallback) {
        errorCallback(new SQLError(error));
      }
    });
  };

  launchbox.SQLStorage = {
    openDatabase: function (name, version, displayName, estimatedSize, creationCallback) {
      return new Database(name, version, creationCallback);
    }
  };
})();
