#!/usr/bin/env python3
"""Writes src/main/resources/text_XX.utf8 (one per language) and langs.utf8.

text file (GameScreen.loadTextBlock): u8 group count, one big-endian s16 line count per group,
then every line as Java writeUTF (u16 byte length + modified UTF-8).
getTextById(id) reads group id >>> 16, line (id & 0xFFFF) - offsets[group]: the low 16 bits
of an id are the global line number.
langs.utf8 (run() load step 12): s16 = 2 * number of languages, then per language
writeUTF(name), writeUTF(code); only the first 2 chars of the code are used.
Run from anywhere: python3 tools/make_texts.py
"""
import os
import struct

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")

# Groups as (first global line, line count): ids 0..106, 65643..65670, 131207..131309.
GROUPS = [(0, 107), (107, 28), (135, 103)]

# Languages in the order langs.utf8 lists them: (code, name).
LANGS = [("en", "English"), ("fr", "Fran\u00e7ais")]

# Texts per language code: id -> text. Ids not listed are written as empty lines.
TEXTS = {"en": {
    0: "Loading...",
    1: "Press any key to continue",
    2: "Main Menu",
    3: "Resume",
    4: "Paused",
    5: "Yes",
    6: "No",
    7: "OK",
    8: "Back",
    9: "Clear",
    10: "Select",
    11: "Menu",
    12: "Submit",
    14: "Cancel",
    16: "Continue",
    17: "Help",
    18: "Exit",
    19: "Play",
    20: "Sound: On",
    21: "Sound: Off",
    22: "The community cannot be reached. Online play is off for now.",
    23: "Please log in to continue.",
    24: "Online Scores",
    25: "Community lobby",
    26: "Log in",
    28: "Players",
    29: "Scores shown",
    30: "Available:",
    31: "A network error occurred.",
    32: "Show scores for: $0",
    33: "Your score could not be submitted.",
    34: "Your score has been submitted.",
    35: "Top 10",
    36: "Top 20",
    37: "Top 30",
    38: "Top 40",
    39: "Top 50",
    40: "Top 60",
    41: "Top 70",
    42: "Top 80",
    43: "Top 90",
    44: "Top 100",
    45: "Online Scores",
    46: "Enter your nickname",
    48: "Please log in to continue.",
    49: "The community cannot be reached. Online play is off for now.",
    50: "Submit your score online?",
    51: "Rankings",
    52: "Connecting...",
    54: "Log In",
    55: "Name:",
    56: "Password:",
    57: "View Rankings",
    58: "High Scores",
    59: "Request failed.",
    60: "The setting could not be changed.",
    61: "No scores yet.",
    62: "Log In",
    63: "Welcome",
    64: "Play offline",
    65: "Total: $0",
    66: "No total yet.",
    67: "Controls",
    68: "How to Play",
    69: "Seat your customers, take their orders, bake their pizzas and serve them before they"
        " lose patience. Collect the money when they leave and earn enough to reach the goal of"
        " each day. Spend your money in the store on upgrades.\n"
        "A pizza starts as a base: put it in an oven and take it out when it is baked. Drinks,"
        " salads and popcorn come from their own stations; some must be started first and are"
        " ready a moment later. The waitress carries two things at once, and the bin takes"
        " whatever she no longer needs.\n"
        "The clock shows what is left of the day. When it is full, no new customers come in."
        " Reach the expert goal for an expert day. Days already passed can be played again from"
        " the map; what a replay earns is kept apart and not spent in the store.",
    70: "...",
    71: "Use the arrow keys or 2, 4, 6, 8 to move between stations and tables, and 5 or the"
        " centre key to select. Keys 1, 3, 7 and 9 jump to the corners. The right soft key"
        " ($0) pauses the game.",
    72: "Top 60",
    73: "Top 70",
    74: "Top 80",
    75: "Top 90",
    76: "Top 100",
    77: "More Games",
    79: "Main Menu",
    80: "Return to the main menu? Progress in this level will be lost.",
    81: "Nothing available.",
    82: "Restart Level",
    83: "Restart Level",
    84: "Restart this level? Progress in this level will be lost.",
    85: "More",
    86: "Results",
    87: "Day Complete!",
    88: "Expert Day!",
    89: "Day Failed",
    90: "Day",
    91: "Customers served",
    92: "Customers lost",
    93: "Score",
    94: "Money earned",
    95: "Total",
    96: "-\u00a4#,###,###,##0",  # formatDecimal pattern: "$2,000", "-$500"
    97: "Awards",
    98: "Awards",
    99: "Serve 4 dishes in a row",
    100: "Clear 4 tables in a row",
    101: "Take 4 orders in a row",
    102: "Reach the top mood",
    103: "Serve $0 drinks",
    104: "Serve $0 non-drink dishes",
    105: "Serve $0 customers",
    65643: "Turn the sound on? Starting without sound in $0...",
    65644: "Turn the sound on? Starting with sound in $0...",
    65645: "Visit the catalogue of more games?",
    65646: "Enter Your Name",
    65647: "Name:",
    65648: "Main Menu",
    65649: "The game data could not be saved.",
    65650: "Exit",
    65651: "Do you really want to quit?",
    65652: "Language",
    65653: "$0\nVersion $1\n$2",
    65654: "About",
    65655: "Options",
    65656: "New Game",
    65657: "More Games",
    65661: "-",
    65662: ".",
    65663: "New Game",
    65664: "Start a new game? All progress will be lost.",
    65665: "Tutorial",
    65666: "Do you want to play with the tutorial?",
    65667: "Choose a day",
    65668: "Day $0 (new)",
    65669: "Day $0",
    65670: "Day $0 (locked)",
    131207: "Tip",
    131208: "Serve customers quickly: happy customers tip more.",
    131209: "Doing the same job several times in a row earns a combo bonus.",
    131210: "Keep the ovens busy: a second pizza can bake while you serve.",
    131211: "Upgrades in the store make your work faster.",
    131212: "Reach the expert goal to earn extra money.",
    131214: "A customer sits at table 3. Select the table to take the order.",
    131215: "The customer wants a drink. Take one from the drinks machine.",
    131216: "Now serve the drink at table 3.",
    131217: "When the customer has eaten, collect the money at the table.",
    131218: "The clock shows what is left of the day. Take the next order.",
    131219: "This customer wants a pizza. Take a pizza base.",
    131220: "Put the pizza in the oven.",
    131221: "The pizza is baked. Take it out of the oven.",
    131222: "Serve the pizza. When the clock is full, the day ends.",
    131223: "This customer wants popcorn. Take a bag at the counter.",
    131224: "Fill it at the popcorn machine, then serve it.",
    131225: "Some stations must be started first. Select this one to start it.",
    131226: "It is ready: take it and serve it.",
    131227: "Two customers are waiting now.",
    131228: "Take the order at table 2 first.",
    131229: "Now take the order at table 3.",
    131230: "You can carry two things at once.",
    131231: "Take both drinks, then serve each table.",
    131232: "Customers who wait too long leave without paying.",
    131233: "This shows how happy your customers are.",
    131234: "The faster you serve, the happier they are.",
    131235: "That is all! Reach the goal of the day to open the next one.",
    131236: "Your first visit",
    131237: "Welcome to the store! Use your money to buy upgrades for the restaurant.",
    # Store item texts: the ids that upgradeTextIds holds.
    131238: "Shoes: walk faster. Level 1.",
    131239: "Shoes: walk faster. Level 2.",
    131240: "Decoration. Level 1.",
    131241: "Decoration. Level 2.",
    131242: "Pizza counter. Level 1.",
    131243: "Pizza counter. Level 2.",
    131244: "Pizza counter. Level 3.",
    131245: "Trays. Level 1.",
    131246: "Trays. Level 2.",
    131247: "Trays. Level 3.",
    131248: "Drink machine. Level 1.",
    131249: "Drink machine. Level 2.",
    131250: "Popcorn machine. Level 1.",
    131251: "Popcorn machine. Level 2.",
    131252: "Salad bar. Level 1.",
    131253: "Second oven. Level 1.",
    131254: "Second oven. Level 2.",
    131255: "Second oven. Level 3.",
    131256: "Music. Level 1.",
    131257: "Flowers. Level 1.",
    131258: "Flowers. Level 2.",
    131259: "Bigger oven. Level 1.",
    131260: "New tables. Level 1.",
    131284: "This item is fully upgraded.",
    131298: "LEFT and RIGHT to browse",
    131299: "Store",
    131300: "Money: ",
    131301: "Day 1 to 5: your first pizzeria opens its doors!",
    131302: "Day 6 to 10: word is spreading.",
    131303: "Day 11 to 15: the second oven is here.",
    131304: "Day 16 to 20: the busiest days so far.",
    131305: "Day 21 to 25: welcome to the new restaurant!",
    131306: "Day 26 to 30: more customers every day.",
    131307: "Day 31 to 35: almost famous.",
    131308: "Day 36 to 40: the final days.",
    131309: "Congratulations! You have finished the game.",
}, "fr": {
    0: "Chargement...",
    1: "Appuyez sur une touche",
    2: "Menu principal",
    3: "Reprendre",
    4: "Pause",
    5: "Oui",
    6: "Non",
    7: "OK",
    8: "Retour",
    9: "Effacer",
    10: "Choisir",
    11: "Menu",
    12: "Envoyer",
    14: "Annuler",
    16: "Continuer",
    17: "Aide",
    18: "Quitter",
    19: "Jouer",
    20: "Son : oui",
    21: "Son : non",
    22: "La communauté est injoignable. Le jeu en ligne est coupé pour l'instant.",
    23: "Connectez-vous pour continuer.",
    24: "Scores en ligne",
    25: "Salon de la communauté",
    26: "Se connecter",
    28: "Joueurs",
    29: "Scores affichés",
    30: "Disponible :",
    31: "Une erreur réseau est survenue.",
    32: "Voir les scores : $0",
    33: "Votre score n'a pas pu être envoyé.",
    34: "Votre score a été envoyé.",
    35: "Top 10",
    36: "Top 20",
    37: "Top 30",
    38: "Top 40",
    39: "Top 50",
    40: "Top 60",
    41: "Top 70",
    42: "Top 80",
    43: "Top 90",
    44: "Top 100",
    45: "Scores en ligne",
    46: "Entrer votre pseudo",
    48: "Connectez-vous pour continuer.",
    49: "La communauté est injoignable. Le jeu en ligne est coupé pour l'instant.",
    50: "Envoyer votre score en ligne ?",
    51: "Classements",
    52: "Connexion...",
    54: "Connexion",
    55: "Nom :",
    56: "Mot de passe :",
    57: "Voir le classement",
    58: "Meilleurs scores",
    59: "La requête a échoué.",
    60: "Le réglage n'a pas pu être changé.",
    61: "Aucun score pour l'instant.",
    62: "Connexion",
    63: "Bienvenue",
    64: "Jouer hors ligne",
    65: "Total : $0",
    66: "Pas encore de total.",
    67: "Commandes",
    68: "Comment jouer",
    69: "Installez vos clients, prenez leurs commandes, faites cuire leurs pizzas et servez-les"
        " avant qu'ils ne perdent patience. Encaissez l'argent quand ils partent et gagnez assez"
        " pour atteindre l'objectif de chaque jour. Dépensez votre argent à la boutique pour"
        " acheter des améliorations.\n"
        "Une pizza commence par une pâte : mettez-la au four et sortez-la quand elle est cuite."
        " Boissons, salades et pop-corn viennent de leurs propres postes ; certains doivent"
        " d'abord être lancés et sont prêts un peu plus tard. La serveuse porte deux choses à"
        " la fois, et la poubelle prend ce dont elle n'a plus besoin.\n"
        "L'horloge montre ce qui reste de la journée. Quand elle est pleine, aucun nouveau"
        " client n'entre. Atteignez l'objectif expert pour une journée d'expert. Les jours déjà"
        " réussis peuvent être rejoués depuis la carte ; leurs gains restent à part, hors boutique.",
    70: "...",
    71: "Utilisez les flèches ou 2, 4, 6, 8 pour aller d'un poste ou d'une table à l'autre, et 5"
        " ou la touche centrale pour choisir. Les touches 1, 3, 7 et 9 mènent aux coins. La"
        " touche contextuelle droite ($0) met le jeu en pause.",
    72: "Top 60",
    73: "Top 70",
    74: "Top 80",
    75: "Top 90",
    76: "Top 100",
    77: "Plus de jeux",
    79: "Menu principal",
    80: "Retourner au menu principal ? La progression de ce niveau sera perdue.",
    81: "Rien n'est disponible.",
    82: "Recommencer",
    83: "Recommencer",
    84: "Recommencer ce niveau ? La progression de ce niveau sera perdue.",
    85: "Suite",
    86: "Résultats",
    87: "Journée réussie !",
    88: "Journée d'expert !",
    89: "Journée ratée",
    90: "Jour",
    91: "Clients servis",
    92: "Clients perdus",
    93: "Score",
    94: "Argent gagné",
    95: "Total",
    96: "-\u00a4#,###,###,##0",  # formatDecimal pattern, not text: unchanged
    97: "Trophées",
    98: "Trophées",
    99: "Servir 4 plats d'affilée",
    100: "Débarrasser 4 tables d'affilée",
    101: "Prendre 4 commandes d'affilée",
    102: "Atteindre la meilleure humeur",
    103: "Servir $0 boissons",
    104: "Servir $0 plats à manger",
    105: "Servir $0 clients",
    65643: "Activer le son ? Démarrage sans son dans $0...",
    65644: "Activer le son ? Démarrage avec le son dans $0...",
    65645: "Voir le catalogue d'autres jeux ?",
    65646: "Entrez votre nom",
    65647: "Nom :",
    65648: "Menu principal",
    65649: "Impossible d'enregistrer les données du jeu.",
    65650: "Quitter",
    65651: "Voulez-vous vraiment quitter ?",
    65652: "Langue",
    65653: "$0\nVersion $1\n$2",
    65654: "À propos",
    65655: "Options",
    65656: "Nouvelle partie",
    65657: "Plus de jeux",
    65661: "-",
    65662: ".",
    65663: "Nouvelle partie",
    65664: "Commencer une nouvelle partie ? Toute la progression sera perdue.",
    65665: "Tutoriel",
    65666: "Voulez-vous jouer avec le tutoriel ?",
    65667: "Choisir un jour",
    65668: "Jour $0 (nouveau)",
    65669: "Jour $0",
    65670: "Jour $0 (verrouillé)",
    131207: "Astuce",
    131208: "Servez vite : les clients contents laissent plus de pourboire.",
    131209: "Faire plusieurs fois la même tâche d'affilée rapporte un bonus combo.",
    131210: "Occupez les fours : une deuxième pizza peut cuire pendant que vous servez.",
    131211: "Les améliorations de la boutique accélèrent votre travail.",
    131212: "Atteignez l'objectif expert pour gagner de l'argent en plus.",
    131214: "Un client s'installe à la table 3. Choisissez la table pour prendre la commande.",
    131215: "Le client veut une boisson. Prenez-en une à la machine à boissons.",
    131216: "Servez maintenant la boisson à la table 3.",
    131217: "Quand le client a mangé, encaissez l'argent à la table.",
    131218: "L'horloge indique le temps restant de la journée. Prenez la commande suivante.",
    131219: "Ce client veut une pizza. Prenez une pâte à pizza.",
    131220: "Mettez la pizza au four.",
    131221: "La pizza est cuite. Sortez-la du four.",
    131222: "Servez la pizza. Quand l'horloge est pleine, la journée se termine.",
    131223: "Ce client veut du pop-corn. Prenez un sachet au comptoir.",
    131224: "Remplissez-le à la machine à pop-corn, puis servez-le.",
    131225: "Certains postes doivent d'abord être lancés. Choisissez celui-ci pour le lancer.",
    131226: "C'est prêt : prenez-le et servez-le.",
    131227: "Deux clients attendent maintenant.",
    131228: "Prenez d'abord la commande de la table 2.",
    131229: "Prenez maintenant la commande de la table 3.",
    131230: "Vous pouvez porter deux choses à la fois.",
    131231: "Prenez les deux boissons, puis servez chaque table.",
    131232: "Les clients qui attendent trop longtemps partent sans payer.",
    131233: "Ceci indique si vos clients sont contents.",
    131234: "Plus vous servez vite, plus ils sont contents.",
    131235: "C'est tout ! Atteignez l'objectif du jour pour débloquer le suivant.",
    131236: "Votre première visite",
    131237: "Bienvenue à la boutique ! Utilisez votre argent pour acheter des améliorations"
            " pour le restaurant.",
    131238: "Chaussures rapides. Niveau 1.",
    131239: "Chaussures rapides. Niveau 2.",
    131240: "Décoration. Niveau 1.",
    131241: "Décoration. Niveau 2.",
    131242: "Comptoir à pizzas. Niveau 1.",
    131243: "Comptoir à pizzas. Niveau 2.",
    131244: "Comptoir à pizzas. Niveau 3.",
    131245: "Plateaux. Niveau 1.",
    131246: "Plateaux. Niveau 2.",
    131247: "Plateaux. Niveau 3.",
    131248: "Machine à boissons. Niveau 1.",
    131249: "Machine à boissons. Niveau 2.",
    131250: "Machine à pop-corn. Niveau 1.",
    131251: "Machine à pop-corn. Niveau 2.",
    131252: "Bar à salades. Niveau 1.",
    131253: "Deuxième four. Niveau 1.",
    131254: "Deuxième four. Niveau 2.",
    131255: "Deuxième four. Niveau 3.",
    131256: "Musique. Niveau 1.",
    131257: "Fleurs. Niveau 1.",
    131258: "Fleurs. Niveau 2.",
    131259: "Four plus grand. Niveau 1.",
    131260: "Nouvelles tables. Niveau 1.",
    131284: "Cet objet est au niveau maximum.",
    131298: "GAUCHE et DROITE : parcourir",
    131299: "Boutique",
    131300: "Argent : ",
    131301: "Jours 1 à 5 : votre première pizzeria ouvre ses portes !",
    131302: "Jours 6 à 10 : le bouche-à-oreille fonctionne.",
    131303: "Jours 11 à 15 : le deuxième four est arrivé.",
    131304: "Jours 16 à 20 : les jours les plus chargés jusqu'ici.",
    131305: "Jours 21 à 25 : bienvenue dans le nouveau restaurant !",
    131306: "Jours 26 à 30 : toujours plus de clients.",
    131307: "Jours 31 à 35 : bientôt célèbre.",
    131308: "Jours 36 à 40 : les derniers jours.",
    131309: "Félicitations ! Vous avez terminé le jeu.",
}}


def utf(s):
    """Java DataOutput.writeUTF: u16 length, then modified UTF-8 of the UTF-16 units."""
    units = s.encode("utf-16-be")
    out = bytearray()
    for i in range(0, len(units), 2):
        c = (units[i] << 8) | units[i + 1]
        if 0 < c < 0x80:
            out.append(c)
        elif c < 0x800:
            out += bytes([0xC0 | c >> 6, 0x80 | c & 0x3F])
        else:
            out += bytes([0xE0 | c >> 12, 0x80 | c >> 6 & 0x3F, 0x80 | c & 0x3F])
    assert len(out) < 65536
    return struct.pack(">H", len(out)) + out


def ids():
    """Every id of the file, in line order."""
    return [(g << 16) | line for g, (first, count) in enumerate(GROUPS)
            for line in range(first, first + count)]


def text_file(table):
    bad = set(table) - set(ids())
    assert not bad, "ids outside the groups: %s" % sorted(bad)
    data = bytearray([len(GROUPS)])
    for first, count in GROUPS:
        data += struct.pack(">h", count)
    for i in ids():
        data += utf(table.get(i, ""))
    return bytes(data)


def langs_file():
    data = bytearray(struct.pack(">h", 2 * len(LANGS)))
    for code, name in LANGS:
        data += utf(name) + utf(code)
    return bytes(data)


def read_utf(data, pos):
    n = struct.unpack_from(">H", data, pos)[0]
    raw = data[pos + 2:pos + 2 + n].replace(b"\xc0\x80", b"\x00")
    return raw.decode("utf-8", "surrogatepass"), pos + 2 + n


def get_text(data, id):
    """loadTextBlock(file, id >>> 16), then getTextById(id)."""
    groups = data[0]
    offsets = [0]
    for g in range(groups):
        offsets.append(offsets[-1] + struct.unpack_from(">h", data, 1 + 2 * g)[0])
    g = id >> 16
    pos, lines = 1 + 2 * groups, []
    for i in range(offsets[g + 1]):
        s, pos = read_utf(data, pos)
        if i >= offsets[g]:
            lines.append(s)
    index = (id & 0xFFFF) - offsets[g]
    return lines[index] if 0 <= index < len(lines) else None


def write(name, data):
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(data)
    print("wrote %s (%d bytes)" % (name, len(data)))


def main():
    os.makedirs(OUT, exist_ok=True)
    for code, name in LANGS:
        write("text_%s.utf8" % code, text_file(TEXTS[code]))
    # loadPart reads /text_.utf8 while no langs file has been read yet (languageCodes == null).
    write("text_.utf8", text_file(TEXTS[LANGS[0][0]]))
    write("langs.utf8", langs_file())

    for code, name in LANGS:
        data = open(os.path.join(OUT, "text_%s.utf8" % code), "rb").read()
        for i, s in TEXTS[code].items():
            assert get_text(data, i) == s, i
        for i in (0, 7, 96, 106, 65643, 65653, 65670, 131207, 131284, 131309):
            print("%s %6d %r" % (code, i, get_text(data, i)))
    data = open(os.path.join(OUT, "langs.utf8"), "rb").read()
    n, pos = struct.unpack_from(">h", data)[0], 2
    for _ in range(n // 2):
        name, pos = read_utf(data, pos)
        code, pos = read_utf(data, pos)
        print("langs.utf8: %r %r" % (name, code[:2]))


if __name__ == "__main__":
    main()
