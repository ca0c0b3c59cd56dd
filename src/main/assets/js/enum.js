// Enum('A', 'B') gives the frozen object {A: 'A', B: 'B'}.
function Enum() {
  var values = {};
  slice(arguments).forEach(function (name) {
    values[name] = name;
  });
  return Object.freeze(values);
}
