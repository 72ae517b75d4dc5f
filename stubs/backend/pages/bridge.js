// Backend stand-in's pages: each button's data-call goes to the app's JS bridge; its answer shows in #answer.
function answer(r) { document.getElementById('answer').textContent = r; }
function call(b) {
  var c = JSON.parse(b.getAttribute('data-call'));
  if (c.params.url) c.params.url = new URL(c.params.url, location.href).href;
  window.xblocal.jsbridge(JSON.stringify(c));
}
document.querySelectorAll('[data-call]').forEach(function (b) { b.onclick = function () { call(b); }; });
