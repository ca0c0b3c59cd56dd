// The arguments object, or any array-like, as an array from start on.
function slice(args, start) {
  return Array.prototype.slice.call(args, start || 0);
}
