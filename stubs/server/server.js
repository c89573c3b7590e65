// Stand-in for the app's servers on 127.0.0.1: Parse Server + LiveQuery (1337), REST/analytics/token/DRM/pages/files (8080), analytics sockets (2083, 2053).
const express = require('express'), http = require('http'), crypto = require('crypto'), fs = require('fs'), path = require('path');
const DATA = path.join(__dirname, '.data'), UP = path.join(DATA, 'up');
process.env.PARSE_SERVER_LOGS_FOLDER ||= path.join(DATA, 'logs'); // read when parse-server is loaded
const { ParseServer } = require('parse-server'), { WebSocketServer } = require('ws'), Parse = require('parse/node');

const H = '127.0.0.1', KEY = 'YOUR_PARSE_CLIENT_KEY', API_KEY = Buffer.from(KEY).toString('base64');
const MASTER = process.env.STUB_MASTER_KEY || 'stand-in-master-key', PARSE_URL = `http://${H}:1337/parse`;
const DB = process.env.STUB_DB || `postgres://postgres:stub@${H}:5433/postgres`;
const SECRET = crypto.randomBytes(16);
const M = { useMasterKey: true }, PRIVATE = { find: {}, count: {}, get: {}, create: {}, update: {}, delete: {}, addField: {}, protectedFields: {} };
let seed, media, st;

// ---- seed: media ids under media/mediaObject expand to full Medium objects
const full = id => expand({ ...seed.mediaDefaults, ...seed.media[id], mediaId: +id });
function expand(v) {
  if (Array.isArray(v)) return v.map(expand);
  if (!v || typeof v != 'object') return v;
  const o = {};
  for (const [k, x] of Object.entries(v)) {
    const ref = k == 'media' || k == 'mediaObject';
    o[k] = ref && typeof x == 'number' ? full(x) : ref && Array.isArray(x) ? x.map(i => typeof i == 'number' ? full(i) : expand(i)) : expand(x);
  }
  return o;
}
const hash = (pw, salt = crypto.randomBytes(8).toString('hex')) => salt + ':' + crypto.scryptSync(String(pw), salt, 32).toString('hex');
const checkPw = (pw, h) => hash(pw, h.split(':')[0]) == h;
const day = (d = 0) => new Date(Date.now() + d * 864e5).toISOString().slice(0, 10);
const now = () => new Date().toISOString().slice(0, 16).replace('T', ' ');
const offer = p => ({ id: p.id, name: p.name, description: p.description, price: p.price, validity: p.validity, packType: p.packType,
  inappPrice: 0, inappProductId: '', rokuPrice: 0, rokuProductId: '' });
const ppvOffer = m => offer({ id: m.mediaId, name: m.title, description: 'Rent ' + m.title, price: +m.payperViewPrice, validity: seed.ppvDays, packType: 1 });
const sub = (o, on) => ({ ...o, active: on, expire: on ? day(o.validity) : '', remainingDays: on ? o.validity : 0 });
const addIds = (r, ids) => { r.applicableIds = [...new Set([...r.applicableIds, ...ids])]; };

// grants a package (packType 2) or a pay-per-view title (packType 1) to a UserDetails row
function activate(r, id, type) {
  if (type == 1) { r.payperview = r.payperview.filter(x => x.id != id).concat(sub(ppvOffer(media[id]), true)); return addIds(r, [+id]); }
  const p = seed.packages.find(p => p.id == id);
  r.packages = r.packages.map(x => x.id == id ? sub(offer(p), true) : x);
  addIds(r, p.mediaIds);
  r.packageStatus = true;
}
function newUser(a) {
  const row = { ...seed.userDefaults, subscriberId: 'SUB' + a.userId, ...a.row, objectId: a.objectId, userId: a.userId,
    email: { mail: a.email, verified: !!a.verified }, packages: seed.packages.map(p => sub(offer(p), false)), payperview: [], applicableIds: [], packageStatus: false };
  for (const id of a.packs || []) activate(row, id, 2);
  return { row, acc: { objectId: a.objectId, email: a.email.toLowerCase(), hash: hash(a.password), userId: a.userId, deviceLimit: a.deviceLimit || seed.deviceLimit } };
}
const toParse = (c, r) => {
  const o = new Parse.Object(c);
  o.id = r.objectId;
  for (const [k, v] of Object.entries(r)) if (k != 'objectId')
    o.set(k, typeof v == 'object' && (k == 'config' || k == 'media' && c != 'MORE_CONTENTS') ? JSON.stringify(v) : v);
  return o;
};
async function reset() {
  seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json')));
  media = {};
  for (const id in seed.media) media[id] = full(id);
  st = { otp: {}, userOtp: {}, mail: {}, mailTok: {}, orders: {}, paid: new Set(), ppTok: new Set(), ph: {}, fail: {}, tv: [...seed.tvCodes], an: { player: [], activity: [] } };
  for (const u in seed.playheads) st.ph[u] = new Map(Object.entries(seed.playheads[u]).map(([m, p]) => [+m, p]));
  const cls = { ...expand(seed.classes), UserDetails: [], StubAccount: [] };
  for (const a of seed.accounts) { const u = newUser(a); cls.UserDetails.push(u.row); cls.StubAccount.push(u.acc); }
  for (const c in cls) {
    await new Parse.Schema(c).purge().catch(() => {});
    await Parse.Object.saveAll(cls[c].map(r => toParse(c, r)), M);
  }
  await new Parse.Schema('StubAccount').setCLP(PRIVATE).update();
}

// ---- Parse helpers
const account = q => new Parse.Query('StubAccount').equalTo(...q).first(M);
const userRow = uid => new Parse.Query('UserDetails').equalTo('userId', +uid).first(M);
const plain = o => JSON.parse(JSON.stringify(o.attributes));
async function edit(o, fn) { // fn edits a plain copy of the row; changed keys are saved (LiveQuery pushes the update)
  const r = plain(o), out = fn(r);
  for (const k in r) if (JSON.stringify(r[k]) != JSON.stringify(o.get(k)) && !['createdAt', 'updatedAt'].includes(k)) o.set(k, r[k]);
  await o.save(null, M);
  return out;
}
const userRes = (a, r, limit = false) => ({ active: r.active, apiKey: API_KEY, applicableIds: r.applicableIds, avatar: r.avatar, country: r.country,
  email: r.email, favourites: r.favourites, firstName: r.firstName, id: r.userId, lastName: r.lastName, name: r.name, objectId: a.id,
  packageObject: r.packages.filter(p => p.active), parseUrl: PARSE_URL + '/', parse: { apiKey: API_KEY, objectId: a.id, parseUrl: PARSE_URL + '/' },
  phone: r.phone, zip: r.zip, deviceLimitExceed: limit });
const device = (r, uuid, type = 3, name = 'Android', screen = [1, 'Mobile']) => ({ deviceId: Math.max(0, ...r.deviceDetails.map(d => d.deviceId)) + 1,
  deviceType: type, deviceTypeName: name, macId: '', screenType: screen[0], screenTypeName: screen[1], lastLogin: now(), uuid });

// adds the caller's device (ReqBase uuid) unless the account is at its device limit; answers like login
async function signIn(a, uuid, msg = 'Login successful') {
  const o = await new Parse.Query('UserDetails').get(a.id, M);
  const limit = await edit(o, r => {
    const d = r.deviceDetails.find(d => d.uuid == uuid);
    if (d) d.lastLogin = now();
    else if (r.deviceDetails.length >= a.get('deviceLimit')) return true;
    else if (uuid) r.deviceDetails.push(device(r, uuid));
    return false;
  });
  return ok(limit ? 'Device limit reached. Log out another device to continue.' : msg, userRes(a, plain(o), limit));
}
const ok = (message, response = null) => ({ code: 200, message, description: '', response });
const err = (code, message) => ({ code, message, description: message, response: null });
const mail = (to, text) => { st.mail[to.toLowerCase()] = text; console.log(`[mail] to ${to}: ${text}`); };
function sendOtp(b) {
  if (!b.mobileNumber) return err(400, 'Mobile number is required');
  const otp = String(crypto.randomInt(10000, 100000));
  st.otp[b.mobileNumber] = { otp, code: String(b.countryCode || '').replace(/\D/g, '') };
  if (+b.userId) st.userOtp[+b.userId] = b.mobileNumber;
  console.log(`[sms] to ${b.countryCode || ''} ${b.mobileNumber}: your OTP is ${otp}`);
  return ok(`OTP sent to ${b.countryCode || ''} ${b.mobileNumber}`);
}
const paid = k => st.paid.delete(k);
function multipart(req) {
  const b = '--' + /boundary="?([^";]+)/.exec(req.headers['content-type'])[1], buf = req.body, parts = {};
  for (let i = buf.indexOf(b), j; i >= 0 && (j = buf.indexOf(b, i + b.length)) > 0; i = j) {
    const h = buf.indexOf('\r\n\r\n', i), head = buf.subarray(i, h).toString(), name = /name="([^"]*)"/.exec(head);
    if (name) parts[name[1]] = { file: /filename="([^"]*)"/.exec(head)?.[1], data: buf.subarray(h + 4, j - 2) };
  }
  return parts;
}

// ---- the app's REST API (repository/Account, Info, Media, Payments); b = JSON body (+ query)
const api = {
  async registration(b) {
    const email = String(b.emailId || '').toLowerCase();
    if (!email || !b.password) return err(400, 'Email and password are required');
    if (await account(['email', email])) return err(409, 'This email is already registered');
    const o = st.otp[b.mobileNumber];
    if (b.otp && (!o || o.otp != b.otp)) return err(400, 'Invalid OTP');
    const last = await new Parse.Query('StubAccount').descending('userId').first(M);
    const userId = (last ? last.get('userId') : 0) + 1, name = b.name || '';
    const u = newUser({ email, password: b.password, userId, objectId: crypto.randomBytes(5).toString('hex'), row: { name, firstName: name.split(' ')[0],
      phone: { mobile: b.mobileNumber || '', verified: !!b.otp, code: o ? o.code : '' } } });
    await Parse.Object.saveAll([toParse('UserDetails', u.row), toParse('StubAccount', u.acc)], M);
    return signIn(await account(['email', email]), b.uuid, 'Registration successful');
  },
  async login(b) {
    const a = await account(['email', String(b.emailId || '').toLowerCase()]);
    if (!a || !checkPw(b.password, a.get('hash'))) return err(401, 'Invalid email or password');
    return signIn(a, b.uuid);
  },
  async isEmailExist(b) {
    return await account(['email', String(b.emailId || '').toLowerCase()]) ? err(409, 'This email is already registered') : ok('Email is available');
  },
  async forgotPassword(b) {
    const a = await account(['email', String(b.email || '').toLowerCase()]);
    if (!a) return err(404, 'No account found for this email');
    const pw = crypto.randomBytes(4).toString('hex');
    await a.save({ hash: hash(pw) }, M);
    mail(b.email, `Your new password is ${pw}`);
    return ok(`A new password has been sent to ${b.email}`);
  },
  async updatePassword(b) {
    const a = await account(['userId', +b.userId]);
    if (!a) return err(404, 'User not found');
    if (!checkPw(b.currentPassword, a.get('hash'))) return err(401, 'Current password is incorrect');
    if (!b.newPassword) return err(400, 'New password is required');
    await a.save({ hash: hash(b.newPassword) }, M);
    return ok('Password updated successfully');
  },
  async profileEdit(b) {
    const a = await account(['userId', +b.userId]), o = await userRow(b.userId);
    if (!a || !o) return err(404, 'User not found');
    const email = b.emailId && b.emailId.toLowerCase();
    if (email && email != a.get('email')) {
      if (await account(['email', email])) return err(409, 'This email is already registered');
      await a.save({ email }, M);
    }
    await edit(o, r => {
      if (email && email != r.email.mail.toLowerCase()) r.email = { mail: b.emailId, verified: false };
      if (b.name != null) Object.assign(r, { name: b.name, firstName: b.name.split(' ')[0] });
      if (b.mobileNumber != null && b.mobileNumber != r.phone.mobile) r.phone = { ...r.phone, mobile: b.mobileNumber, verified: false };
      if (b.address != null) r.address = b.address;
      if (b.zipCode != null) r.zip = b.zipCode;
      if (b.country != null) r.country = b.country;
    });
    return ok('Profile updated successfully', userRes(a, plain(o)));
  },
  async profileImageUploadAndroid(b, req) {
    const p = multipart(req), uid = p.userId && +p.userId.data.toString(), o = uid && await userRow(uid);
    if (!o || !p.image) return err(400, 'userId and image are required');
    const name = `u${uid}-${Date.now()}${path.extname(p.image.file || '').replace(/[^.\w]/g, '') || '.jpg'}`;
    fs.mkdirSync(UP, { recursive: true });
    fs.writeFileSync(path.join(UP, name), p.image.data);
    const url = `http://${req.headers.host}/img/up/${name}`;
    await edit(o, r => { r.avatar = url; });
    return ok('Profile image updated', url);
  },
  async deviceRegistration(b) {
    const a = await account(['userId', +b.userId]), code = String(b.number || '').toUpperCase(), tv = st.tv.find(t => t.code == code);
    if (!a) return err(404, 'User not found');
    if (!tv) return err(400, 'Invalid code. Enter the 6-character code shown on your TV.');
    const o = await new Parse.Query('UserDetails').get(a.id, M);
    if (o.get('deviceDetails').length >= a.get('deviceLimit')) return { ...ok('Device limit reached'), response: { deviceLimitExceed: true } };
    await edit(o, r => { r.deviceDetails.push(device(r, 'tv-' + code.toLowerCase(), tv.deviceType, tv.deviceTypeName, [2, 'TV'])); });
    st.tv = st.tv.filter(t => t != tv);
    return ok(`${tv.deviceTypeName} added`);
  },
  async logOutRequest(b) {
    let o = await userRow(b.userId);
    if (!o || !o.get('deviceDetails').some(d => d.uuid == b.uuid)) // the device dialog before login knows no user id: find the device
      o = (await new Parse.Query('UserDetails').limit(1000).find(M)).find(u => u.get('deviceDetails').some(d => d.uuid == b.uuid)) || o;
    if (!o) return err(404, 'User not found');
    await edit(o, r => { r.deviceDetails = r.deviceDetails.filter(d => d.uuid != b.uuid); });
    return ok('Logged out successfully');
  },
  getOtpForMobileVerification: sendOtp,
  verifyMobileNumber: sendOtp,
  async verifyMobileOtp(b) {
    const mobile = st.userOtp[+b.userId], o = st.otp[mobile], u = await userRow(b.userId);
    if (!u) return err(404, 'User not found');
    if (!o || o.otp != b.otp) return err(400, 'Invalid OTP');
    delete st.userOtp[+b.userId];
    await edit(u, r => { r.phone = { mobile, code: String(b.countryId || o.code), verified: true }; });
    return ok('Mobile number verified', {});
  },
  async verificationMailFromProfile(b, req) {
    const o = await userRow(b.userId);
    if (!o || !b.email) return err(404, 'User not found');
    const t = crypto.randomBytes(8).toString('hex');
    st.mailTok[t] = { userId: +b.userId, email: b.email };
    mail(b.email, `Verify your email: http://${req.headers.host}/api-android/verifyEmail/${t}`);
    return ok(`A verification mail has been sent to ${b.email}`, {});
  },
  async userLanguageMapping(b) {
    const o = await userRow(b.userId);
    if (!o) return err(404, 'User not found');
    await edit(o, r => { r.languageIds = (b.languages || []).filter(l => l.langSelection).map(l => l.langId); });
    return ok('Languages saved', {});
  },
  async favoritesManagement(b) {
    const o = await userRow(b.userId), m = media[b.mediaId];
    if (!o || !m) return err(404, 'User or media not found');
    const added = await edit(o, r => {
      const has = r.favourites.includes(m.mediaId);
      r.favourites = has ? r.favourites.filter(i => i != m.mediaId) : [...r.favourites, m.mediaId];
      return !has;
    });
    return ok(`${m.title} ${added ? 'added to' : 'removed from'} favourites`);
  },
  async getPackageDetails(b) {
    const o = await userRow(b.userId), m = media[b.mediaId];
    if (!o || !m) return err(404, 'User or media not found');
    const r = plain(o), has = (l, id) => l.some(x => x.id == id && x.active);
    const packageObject = seed.packages.filter(p => p.mediaIds.includes(m.mediaId)).map(p => ({ ...offer(p), active: true, activated: has(r.packages, p.id) }));
    const payperview = m.isPayperView ? [{ ...ppvOffer(m), active: true, activated: has(r.payperview, m.mediaId) }] : [];
    return packageObject.length + payperview.length ? ok('Packages for ' + m.title, { packageObject, payperview }) : ok('No packages are available for this title');
  },
  async getCatchupContents(b) {
    const o = await userRow(b.userId), m = media[b.mediaId];
    if (!o || !m || m.contentType != 4) return err(404, 'Channel not found');
    if (!o.get('applicableIds').includes(m.mediaId) || o.get('excludedMedia').includes(m.mediaId)) return err(403, 'Subscribe to watch catch-up of this channel');
    const days = {};
    for (const c of seed.catchup[m.mediaId] || []) {
      const streamName = `${m.streamName}_${day(-c.daysAgo)}_${c.time.replace(':', '')}`; // each programme has its own URL (the sample stream)
      (days[day(-c.daysAgo)] ||= []).push({ catchupDate: day(-c.daysAgo), catchupTime: c.time, streamName, categoryId: m.categoryId, genId: m.genre[0].id,
        genreName: m.genre[0].name, mediaId: m.mediaId, posterUrl: m.posterUrl, title: c.title, videoUrl: m.videoUrl.androidUrl.url.replace(/[^/]*$/, `catchup/${streamName}.ts`) });
    }
    const mediaDetails = Object.entries(days).map(([d, l]) => ({ catchupDate: d, streamName: m.streamName, isTokenEnabled: String(m.isTokenEnabled), catchupList: l }));
    return mediaDetails.length ? ok('Catch-up of ' + m.title, { mediaDetails }) : err(404, 'No catchup media available');
  },
  async saveFeedback(b) {
    if (!String(b.message || '').trim()) return err(400, 'Please write your feedback');
    console.log(`[feedback] user ${b.userId}: ${b.message}`);
    return ok('Thank you for your feedback');
  },
  // ---- billing: orders may be issued, but a payment only succeeds after POST /stub/paid
  rateConvertion: () => ok('USD to INR', seed.rate),
  async createRazorpayOrderDevice(b) {
    const ok1 = b.packType == 1 ? media[b.packOrMovieId]?.isPayperView : seed.packages.some(p => p.id == b.packOrMovieId);
    if (!ok1 || !(await userRow(b.userId))) return err(404, 'Unknown package or user');
    const id = 'order_' + crypto.randomBytes(7).toString('hex');
    st.orders[id] = { userId: +b.userId, packOrMovieId: +b.packOrMovieId, packType: +b.packType, amount: b.amount };
    console.log(`[billing] order ${id} for user ${b.userId}, package ${b.packOrMovieId}`);
    return ok('Order created', id);
  },
  async validateRazorPayment(b, req, res) {
    const o = st.orders[b.orderId];
    if (!o || o.userId != b.userId) return res.status(404), err(404, 'Unknown order');
    if (!paid('o:' + b.orderId) && !paid(`${o.userId}:${o.packOrMovieId}`)) return res.status(402), err(402, 'Payment not received');
    await edit(await userRow(o.userId), r => activate(r, o.packOrMovieId, o.packType));
    delete st.orders[b.orderId];
    return ok('Payment successful', { token: b.paymentId });
  },
  paypalToken() { const token = crypto.randomBytes(12).toString('hex'); st.ppTok.add(token); return { token }; },
  async paypalPayment(b) {
    const o = await userRow(b.userId);
    if (!o || !st.ppTok.has(b.token)) return err(404, 'Unknown user or payment token');
    if (!paid(`${b.userId}:${b.packOrMovieId}`)) return err(402, 'Payment not completed');
    st.ppTok.delete(b.token);
    await edit(o, r => activate(r, b.packOrMovieId, b.packType));
    return ok('Payment successful', { token: b.transId || b.token });
  },
  charge: (b, req, res) => paid('o:' + b.stripeToken) ? { amount: b.amount, stripeToken: b.stripeToken } : (res.status(402), err(402, 'Payment not completed')),
};

// ---- servers
const tokenFor = s => { const expiry = String(Math.floor(Date.now() / 1000) + 3600);
  return { token: crypto.createHmac('sha256', SECRET).update(`${s}:${expiry}`).digest('hex'), expiry }; };
function onSocket(kind, text) {
  let data = text;
  try { data = JSON.parse(text); } catch {}
  st.an[kind].push({ at: new Date().toISOString(), data });
  const e = Object(data), u = +e.userid, m = +e.mediaid, p = +e.playhead;
  if (kind == 'player' && u && m && e.playhead != null && e.playhead !== 'null' && !isNaN(p)) { (st.ph[u] ||= new Map()).delete(m); st.ph[u].set(m, p); }
}

async function main() {
  const parse = new ParseServer({ databaseURI: DB, appId: KEY, clientKey: KEY, masterKey: MASTER, serverURL: PARSE_URL, allowCustomObjectId: true,
    liveQuery: { classNames: ['UserDetails'] }, logLevel: 'warn' });
  await parse.start();
  const papp = express();
  papp.use('/parse', (req, res, next) => { // a plain `curl -d '{...}'` is sent form-encoded: read it as JSON like the SDKs send it
    if (/^application\/x-www-form-urlencoded/.test(req.headers['content-type'])) req.headers['content-type'] = 'application/json';
    next();
  }, parse.app);
  const pserver = http.createServer(papp).listen(1337, H);
  await ParseServer.createLiveQueryServer(pserver, { appId: KEY, masterKey: MASTER, serverURL: PARSE_URL, keyPairs: { clientKey: KEY } });
  Parse.allowCustomObjectId = true;
  await reset();

  const app = express();
  app.use(express.raw({ type: 'multipart/*', limit: '20mb' }), express.json({ limit: '5mb' }));
  app.use((req, res, next) => { // POST /stub/fail: the next request to that path answers with that HTTP status
    const p = decodeURIComponent(req.path).trim(), s = st.fail[p];
    if (!s) return next();
    delete st.fail[p];
    res.status(s).json(err(s, 'Stand-in failure'));
  });
  app.use(express.static(path.join(__dirname, 'public')));
  app.use('/img/up', express.static(UP));
  app.get('/vod/catchup/:programme.ts', (req, res) => res.sendFile(path.join(__dirname, 'public/vod/sample.ts')));
  app.get('/api-android/verifyEmail/:t', async (req, res) => {
    const t = st.mailTok[req.params.t], o = t && await userRow(t.userId);
    if (!o) return res.status(404).send('Link expired');
    delete st.mailTok[req.params.t];
    await edit(o, r => { r.email = { mail: t.email, verified: true }; });
    res.send('Email verified');
  });
  app.all('/api-android/:p', async (req, res) => {
    const f = api[req.params.p.trim()]; // "getPackageDetails " and "validateRazorPayment " arrive with an encoded trailing space
    if (!f) return res.status(404).json(err(404, 'Unknown endpoint'));
    try { res.json(await f({ ...req.query, ...(Buffer.isBuffer(req.body) ? {} : req.body) }, req, res)); }
    catch (e) { console.error(e); res.status(500).json(err(500, e.message)); }
  });
  app.post('/streamappanalytics/getHomeData', (req, res) => {
    const b = req.body, ph = st.ph[+b.userId] || new Map();
    const recent = [...ph].reverse().slice(0, b.limit || 30).map(([mediaId, playhead]) => ({ mediaId, playhead }));
    res.json(ok('User tracks', [{ id: seed.continueWatchingId, name: 'Continue Watching', mediaIds: recent },
      ...seed.tracks.map(t => ({ ...t, mediaIds: t.mediaIds.map(m => ({ mediaId: m, playhead: ph.get(m) || 0 })) }))]));
  });
  app.get('/streamappanalytics/getLastPlayHeadPosition/:u/:m', (req, res) => {
    const p = st.ph[+req.params.u]?.get(+req.params.m);
    res.json(ok('Play head', p == null ? [] : [{ mediaid: +req.params.m, playhead: Math.round(p) }]));
  });
  app.post('/token/getToken', (req, res) => res.json(tokenFor('')));
  app.get('/token/key/android/vod/index.php', (req, res) => res.json(tokenFor(req.query.stream || '')));
  app.get('/drm/token/auth_xml.json', (req, res) => {
    const body = Buffer.from(JSON.stringify({ exp: Math.floor(Date.now() / 1000) + 3600, nonce: crypto.randomBytes(6).toString('hex') })).toString('base64url');
    res.json({ token: body + '.' + crypto.createHmac('sha256', SECRET).update(body).digest('base64url') });
  });
  // ---- control API for tests
  app.post('/stub/reset', async (req, res) => { await reset(); res.json({ ok: true }); });
  app.get('/stub/otp', (req, res) => st.otp[req.query.mobile] ? res.json({ mobile: req.query.mobile, otp: st.otp[req.query.mobile].otp }) : res.status(404).json({}));
  app.get('/stub/mail', (req, res) => { // the last mail "sent" to that address (new password, verification link)
    const text = st.mail[String(req.query.to).toLowerCase()];
    text ? res.json({ to: req.query.to, text }) : res.status(404).json({});
  });
  app.post('/stub/paid', (req, res) => {
    const b = req.body || {};
    if (b.orderId) st.paid.add('o:' + b.orderId); else if (b.userId && b.packOrMovieId) st.paid.add(`${b.userId}:${b.packOrMovieId}`); else return res.status(400).json({});
    res.json({ ok: true });
  });
  app.post('/stub/fail', (req, res) => { st.fail[req.body.path] = +req.body.status || 500; res.json({ ok: true }); });
  app.get('/stub/analytics', (req, res) => res.json(req.query.socket ? st.an[req.query.socket] || [] : st.an));
  const rest = app.listen(8080, H);
  const sockets = [[2083, 'player'], [2053, 'activity']].map(([port, kind]) =>
    new WebSocketServer({ host: H, port }).on('connection', ws => ws.on('message', d => onSocket(kind, d.toString()))));
  process.on('SIGTERM', () => { sockets.forEach(s => s.close()); rest.close(); pserver.close(); process.exit(0); });
  console.log('stand-in servers ready');
}
main().catch(e => { console.error(e); process.exit(1); });
